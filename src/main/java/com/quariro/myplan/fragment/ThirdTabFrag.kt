/*
 * Builds a screen with a title bar, a two-page tab strip over a view pager and a drop-down menu.
 * onCreateView inflates the layout once and caches it in rootView, so initViews runs only once per
 * fragment instance. initViews fills the title bar, creates the pages and calls setupTabs to style
 * the strip and select the first page. The right title button opens showPopup, which lists menu
 * entries through StringAdapter.
 */
package com.quariro.myplan.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.quariro.myplan.R
import com.quariro.myplan.activity.ChallengeProcActivity
import com.quariro.myplan.adapter.StringAdapter
import com.quariro.myplan.view.MyViewPager
import com.quariro.myplan.view.PagerSlidingTabStrip
import com.youth.banner.Banner

class ThirdTabFrag: BaseFrag() {

    private var rootView: View? = null
    val titles = listOf("挑战","督战")
    private val fragments = ArrayList<Fragment>()
    private var banner: Banner? = null
    private var viewPager: MyViewPager? = null
    private var tabStrip: PagerSlidingTabStrip? = null
    var popupWindow: PopupWindow? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // myselfContext must be set before initViews, which reads resources and colours from it.
        myselfContext = getActivity()

        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned; returning it while still attached would make the new add throw.
        if(rootView!=null){
            val parent= rootView!!.parent
            if(parent is ViewGroup){
                parent.removeView(rootView)
            }
        }else{
            rootView = inflater?.inflate(R.layout.community_frag_new,container,false)
            initViews()
        }

        return rootView
    }

    fun initViews() {
        banner?.visibility = View.GONE
        // Returns early when inflation gave null, which happens if the inflater was null.
        rootView ?: return
        rootView!!.findViewById<TextView>(R.id.tv_title).text = myselfContext.resources.getString(R.string.sup_challenge)
        rootView!!.findViewById<TextView>(R.id.tv_right).text = myselfContext.resources.getString(R.string.challenge)
        rootView!!.findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        rootView!!.findViewById<TextView>(R.id.tv_right).setOnClickListener { showPopup() }
        viewPager = rootView!!.findViewById(R.id.viewPager_comm)
        tabStrip = rootView!!.findViewById(R.id.tabStrip_comm)

        // Two pages are created, one per entry in titles; getItem indexes this list with positions
        // bounded by titles.size, so both lists must keep the same length.
        for (i in 0..1) {
            fragments.add(CommunityFragment())
        }

        val pagerAdapter = CommunityPagerAdapter(childFragmentManager, fragments)
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = pagerAdapter
        tabStrip!!.setViewPager(viewPager)

        setupTabs(0)
    }

    /**
     * The indicator height is 3 dp and the text size 16 sp, converted to pixels with the current
     * display metrics, e.g. 3 dp becomes 9 px at density 3.0; the underline is 1 raw pixel, and i
     * is the page made current.
     */
    private fun setupTabs(i: Int) {
        tabStrip?.setTabPaddingLeftRight(45)
        tabStrip?.shouldExpand = true
        tabStrip?.indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                resources.displayMetrics).toInt()
        tabStrip?.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                resources.displayMetrics).toInt()
        tabStrip?.underlineHeight = 1
        tabStrip?.underlineColor = ContextCompat.getColor(myselfContext, R.color.divider_color)
        tabStrip?.indicatorColor = ContextCompat.getColor(myselfContext, R.color.main_blue)
        tabStrip?.setTextColor(ContextCompat.getColor(myselfContext, R.color.province_line_border))
        tabStrip?.setSelectedTextColor(ContextCompat.getColor(myselfContext, R.color.main_blue))
        tabStrip?.setTabBackground(0)
        viewPager?.setCurrentItem(i)
    }

    fun showPopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.comm_type_pop, null)
        // A new popup is built on every click; the one still showing is dismissed first.
        popupWindow?.dismiss()
        popupWindow = PopupWindow(view)
        popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val rvType = view.findViewById<View>(R.id.rv_type) as RecyclerView
        rvType.layoutManager = LinearLayoutManager(myselfContext)
        val dataList = listOf("发起挑战", "挑战记录", "监督记录")
        // Each menu tap dismisses the popup; only position 0 starts ChallengeProcActivity.
        val adapter = StringAdapter(myselfContext, dataList, R.layout.comm_pop_item)
        adapter.setListener(object: StringAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                when (position) {
                    0 -> {
                        val intent = Intent(activity, ChallengeProcActivity::class.java)
                        startActivity(intent)
                    }
                }
                popupWindow?.dismiss()
            }
        })
        rvType.adapter = adapter
        popupWindow!!.isOutsideTouchable = true
        // The popup is anchored below the same tv_right button that opened it.
        popupWindow!!.showAsDropDown(rootView!!.findViewById<TextView>(R.id.tv_right))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The page count and page titles come from titles, while the page fragments come from
     * fragmentList.
     */
    inner class CommunityPagerAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
