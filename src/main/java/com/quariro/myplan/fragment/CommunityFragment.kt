/*
 * Shows a feed of challenge entries in a RecyclerView, with an image carousel in the header and a
 * footer that shows loading, end-of-list or network-error states. onCreateView inflates the layout
 * once and runs initViews. initViews wires the adapter, pull-to-refresh and endless scrolling,
 * then makes the first loadChallenges call. loadChallenges adds sixteen generated entries to the
 * shared challenges list and hands the list to the adapter. It then posts -1 to the handler, which
 * turns negative codes into footer changes, reloads or carousel setup.
 */
package com.quariro.myplan.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quariro.myplan.MpApplication
import com.quariro.myplan.R
import com.quariro.myplan.activity.CommunityDetailAct
import com.quariro.myplan.activity.WebBrowserAct
import com.quariro.myplan.adapter.ChallengeDataAdapter
import com.quariro.myplan.model.ChallengeInfo
import com.quariro.myplan.model.UserInfo
import com.quariro.myplan.utils.PlanUtils
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import com.quariro.myplan.view.recyclerview.EndlessRecyclerOnScrollListener
import com.quariro.myplan.view.recyclerview.HeaderAndFooterRecyclerViewAdapter
import com.quariro.myplan.view.recyclerview.LoadingFooter
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils
import com.quariro.myplan.view.recyclerview.RecyclerViewUtils
import com.bumptech.glide.Glide
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

class CommunityFragment : BaseFrag() {

    /**
     * The footer state acts as a guard, so a scroll during a load still in progress does not start
     * a second load.
     */
    private val scrollListener = object : EndlessRecyclerOnScrollListener() {
        override fun onLoadNextPage(view: View) {
            super.onLoadNextPage(view)
            val state = RecyclerViewStateUtils.getFooterViewState(recyclerView)
            if (state == LoadingFooter.State.Loading) {
                return
            }
            // The next page is judged by how many entries are already held. After the first load,
            // page is 16, which is below totalCount 30, so another load runs. After that load the
            // list holds 32, and the footer switches to TheEnd.
            page = if (challenges != null) challenges!!.size else 0
            if (page < totalCount) {
                RecyclerViewStateUtils.setFooterViewState(myselfContext,
                        recyclerView, pageSize, LoadingFooter.State.Loading, null)
                loadChallenges(firstPage, false)
            } else {
                RecyclerViewStateUtils.setFooterViewState(myselfContext,
                        recyclerView, pageSize, LoadingFooter.State.TheEnd, null)
            }

        }
    }
    /**
     * Handler() with no Looper binds to the looper of the thread that constructs the fragment.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // -5 reloads, -4 builds the carousel from bannerList, -3 shows the error footer with
            // retryListener, and -1 resets the footer; other codes do nothing.
            when (msg.what) {
                -5 -> {
                    loadChallenges(loadedCount, true)
                }
                -4 -> setupBanners()
                -3 //无网络
                -> {
                    RecyclerViewStateUtils.setFooterViewState(myselfContext, recyclerView, pageSize, LoadingFooter.State.NetWorkError, retryListener)
                }
                -1 -> {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal)
                }
            }
        }
    }

    /**
     * Uses the same order as the scroll listener: the footer shows Loading first, then the load
     * starts.
     */
    private val retryListener = View.OnClickListener {
        RecyclerViewStateUtils.setFooterViewState(myselfContext, recyclerView, pageSize, LoadingFooter.State.Loading, null)
        loadChallenges(firstPage, false)
    }

    /**
     * The list that loadChallenges appends to and passes to the adapter through setData;
     * pull-to-refresh clears it in place.
     */
    var challenges: MutableList<ChallengeInfo>? = ArrayList()
    var recyclerView: RecyclerView? = null
    private var banner: Banner? = null
    private var adapter: ChallengeDataAdapter? = null
    /**
     * The upper bound that the scroll listener checks; it starts at 10 and loadChallenges sets it
     * to 30.
     */
    private var totalCount = 10
    private val pageSize = 10
    private var page = 0
    val firstPage = 1
    /**
     * The carousel click handler indexes this list by position, which lines up because
     * setupBanners builds titles and images from it in the same order.
     */
    var bannerList: List<com.quariro.myplan.model.Banner>? = null
    var loadedCount = 0
    /**
     * Kept across onDestroyView so that onCreateView can return the same view without inflating it
     * again.
     */
    private var contentView: View? = null
    private var cache: HashMap<*, *>? = null

    /**
     * 加载挑战
     */
    fun loadChallenges(offset: Int, refresh: Boolean) {
        (0..15).forEachIndexed { index, _ ->
            val user: UserInfo = if (PlanUtils.isTokenEmpty() || MpApplication.userInfo == null || MpApplication.userInfo.user == null) {
                // With no token or no stored user, each generated entry gets a placeholder
                // UserInfo.
                UserInfo().apply { nickName = "测试号"; signature = "按计划进行" }
            } else {
                MpApplication.userInfo.user
            }
            val challenge = ChallengeInfo(user, "挑战不可能" + index, index.toString(), "android", false, index.toString())
            // Appends rather than replaces, so each call grows the list by 16 entries.
            challenges!!.add(challenge)
        }
        // The safe call skips the update while adapter is still null; the entries still land in
        // challenges.
        adapter?.setData(challenges!!)
        totalCount = 30
        // Returns the footer to Normal, clearing the Loading state set by the scroll listener or
        // by retry.
        handler.sendEmptyMessage(-1)
    }

    /**
     * 构造轮播
     */
    private fun configureBanner(titles: MutableList<String>, images: MutableList<String>) {
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE)
        banner?.setImageLoader(GlideImageLoader())
        banner?.setImages(images)
        banner?.setBannerAnimation(Transformer.DepthPage)
        banner?.setBannerTitles(titles)
        banner?.isAutoPlay(true)
        banner?.setDelayTime(3000)
        banner?.setIndicatorGravity(BannerConfig.CENTER)
        banner?.start()
        // Other banner types do nothing, as do entries with no post id or detail URL.
        banner?.setOnBannerListener { position ->
            if (bannerList != null) {
                val temBanner = bannerList!![position]
                val post = temBanner.post

                if ("INTERNAL_POST" == temBanner.bannerType) {
                    if (post != null && !TextUtils.isEmpty(post.postId)) {
                        val detailIntent = Intent(myselfContext, CommunityDetailAct::class.java)
                        detailIntent.putExtra("postId", post.postId)
                        myselfContext.startActivity(detailIntent)
                    }
                }
                if ("WEB_PAGE_URL" == temBanner.bannerType) {
                    if (!TextUtils.isEmpty(temBanner.detailUrl)) {
                        WebBrowserAct.start(myselfContext, temBanner.detailUrl, temBanner.title)
                    }
                }

            }
        }

        // Shown only after start, since createHeaderView hides the carousel until banners arrive.
        banner?.visibility = View.VISIBLE

    }

    /**
     * 设置轮播
     */
    private fun setupBanners() {
        val titles = ArrayList<String>()
        val images = ArrayList<String>()
        // bannerList is force-unwrapped, so it must be set before -4 is sent; for an empty list
        // the range 0..-1 adds nothing.
        for (i in 0..(bannerList!!.size - 1)) {
            val temBanner = bannerList!![i]
            titles.add(temBanner.title)
            images.add(temBanner.imageUrl)
        }
        // With no images the carousel is hidden rather than started empty.
        if (images.size == 0) {
            banner?.visibility = View.GONE
        } else {
            configureBanner(titles, images)
        }
    }


    /**
     * 初始化容器
     */
    fun initViews() {
        banner?.visibility = View.GONE
        contentView?.let {
            recyclerView = it.findViewById(R.id.lst_bar) as RecyclerView?
            it.findViewById<PtrClassicFrameLayout>(R.id.refresh_pull_container)?.apply {
                // Keeps the refresh indicator on screen for at least 1000 ms.
                setLoadingMinTime(1000)
                setPtrHandler(object : `in`.srain.cube.views.ptr.PtrHandler {
                    override fun checkCanDoRefresh(frame: `in`.srain.cube.views.ptr.PtrFrameLayout, content: View, header: View): Boolean {
                        // Checks recyclerView instead of content, so a refresh starts only when
                        // the list is at its top.
                        return `in`.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
                    }

                    override fun onRefreshBegin(frame: `in`.srain.cube.views.ptr.PtrFrameLayout) {
                        // Clearing first makes a refresh replace the list: it goes to 0 entries,
                        // then 16.
                        challenges?.clear()
                        loadChallenges(loadedCount, false)
                        // Completes at once because loadChallenges fills the list synchronously.
                        frame.refreshComplete()
                    }
                })
            }
            // This local list only seeds the adapter; the challenges field reaches the adapter
            // through setData on the first load.
            val challenges: MutableList<ChallengeInfo> = ArrayList()
            adapter = ChallengeDataAdapter(myselfContext, challenges)
            val headerAndFooterAdapter = HeaderAndFooterRecyclerViewAdapter(adapter)
            recyclerView?.adapter = headerAndFooterAdapter
            recyclerView?.layoutManager = LinearLayoutManager(myselfContext)
            RecyclerViewUtils.setHeaderView(recyclerView, createHeaderView())
            recyclerView?.addOnScrollListener(scrollListener)
            // Runs last, so the adapter and header already exist when the first entries arrive.
            loadChallenges(loadedCount, true)
        }
    }

    /**
     * 创建海报列表头部
     */
    fun createHeaderView(): View {
        // Inflated with no parent, so the root layout_ attributes are not applied here;
        // setHeaderView attaches the header.
        val header = LayoutInflater.from(myselfContext).inflate(R.layout.posts_list_head, null)
        banner = header.findViewById(R.id.banner) as Banner
        banner?.visibility = View.GONE
        return header
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Only the cache is dropped; contentView and adapter are kept for the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before initViews, which passes it to the adapter, the layout manager and the footer.
        myselfContext = getActivity()
        // A retained view may still belong to the old container, so it is detached first, before
        // the framework adds it again.
        if (contentView != null) {
            val parent = contentView?.parent
            if (parent is ViewGroup) {
                parent.removeView(contentView)
            }
        } else {
            contentView = inflater?.inflate(R.layout.community_frag, container, false)
            initViews()
        }
        return contentView
    }

    private class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, source: Any?, view: ImageView?) {
            // source is one of the image URLs collected by setupBanners, cropped to fill the view.
            Glide.with(context).load(source).centerCrop().into(view)
        }
    }
}
