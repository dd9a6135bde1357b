/*
 * Uploads locally stored plans to the server in batches of at most 100 on a background request
 * task. getPlanInfo gathers plans that are not deleted, completed ones first, then pending ones.
 * upDatePlan posts a batch as JSON, marks each posted plan synced, and calls itself on a fresh
 * query. It stops when a query returns nothing or a post fails. The resulting boolean is placed in
 * the ResponseResult that doInBackground returns to the base task.
 */
package com.quariro.myplan.upgrade;

import android.app.Activity;

import com.quariro.myplan.contentprovider.PlanDao;
import com.quariro.myplan.model.Plan;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.utils.DateUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpDataUtils {

    public void uploadAllPlans(Activity activity) {
        // Starts the task with no listener, so the caller gets no result back.
        new GetAllPlanInfoTask(activity).execute();
    }

    public class GetAllPlanInfoTask extends
            BaseRequestTask<Boolean> {

        /**
         * Relative endpoint path passed to JsonRequest.post for every batch.
         */
        public final String METHOD = "/plan/uploadPlan";

        public GetAllPlanInfoTask(Activity activity) {
            super(activity);
            // The activity is kept for PlanDao lookups and for the post call.
            this.mActivity = activity;
        }

        public GetAllPlanInfoTask(Activity activity,
                RequestListener<ResponseResult<Boolean>> listener) {
            super(activity, listener);
            this.mActivity = activity;
        }

        Activity mActivity;

        /**
         * 上传最多100条，首先上传已完成的条目，如果不足100条，取待完成的条目填充
         */
        private List<PlanInfo> getPlanInfo() {
            List<PlanInfo> plans = new ArrayList<PlanInfo>();
            ArrayList<Plan> completedList = PlanDao.getInstance(mActivity)
                    .queryByCompleted("1");
            if (completedList != null && completedList.size() > 0) {
                // Plans whose isdeleted is "1" are skipped and do not count toward the limit. For
                // example, with 30 completed plans and 200 pending ones, this loop adds 30 and the
                // pending loop stops after 70, giving 100.
                for (int i = 0; i < completedList.size()
                        && plans.size() < 100; i++) {
                    Plan plan = completedList.get(i);
                    if (!"1".equals(plan.isdeleted)) {
                        PlanInfo planInfo = setPlanInfo(plan);
                        // A completed plan's complete time becomes the current time, replacing the
                        // value setPlanInfo copied from the plan.
                        if ("1".equals(plan.iscompleted)) {
                            planInfo.setCompleteTime(DateUtils
                                    .currentDateTimeSeconds());
                        }
                        plans.add(planInfo);
                    }
                }
            }

            // 如果未达到100条，取待完成的条目填充
            if (plans.size() < 100) {
                ArrayList<Plan> uncompleteList = PlanDao.getInstance(mActivity)
                        .queryByCompleted("0");
                if (uncompleteList != null && uncompleteList.size() > 0) {
                    for (int i = 0; i < uncompleteList.size()
                            && plans.size() < 100; i++) {
                        Plan plan = uncompleteList.get(i);
                        if (!"1".equals(plan.isdeleted)) {
                            PlanInfo planInfo = setPlanInfo(plan);
                            // The same override applies to any plan here whose iscompleted is "1".
                            if ("1".equals(plan.iscompleted)) {
                                planInfo.setCompleteTime(DateUtils
                                        .currentDateTimeSeconds());
                            }
                            plans.add(planInfo);
                        }
                    }
                }
            }
            return plans;
        }

        /**
         * Copies id, content, creation time, complete time and notify time. Repeat type is always
         * set to no-repeat and level to important-not-urgent, rather than being taken from the
         * plan.
         */
        private PlanInfo setPlanInfo(Plan plan) {
            PlanInfo planInfo = new PlanInfo();
            planInfo.setPlanId(plan.planid);
            planInfo.setContent(plan.content);
            planInfo.setBeginDate(plan.createtime);
            planInfo.setCompleteTime(plan.completetime);
            planInfo.setNotifyTime(plan.notifytime);
            planInfo.setPlanRepeatType(StringUtils.RepeatMode.NO_REPEAT.toString());
            planInfo.setPlanLevel(StringUtils.TaskPriority.IMPORTANT_N_URGENT.toString());
            return planInfo;
        }

        /**
         * An empty or null batch returns true, which ends the recursion. Each call handles one
         * batch, so recursion depth grows with the number of batches.
         */
        private boolean upDatePlan(List<PlanInfo> plans) {
            boolean success = true;
            if (plans == null || plans.size() == 0) {
                return success;
            }

            PostRequest postRequest = new PostRequest();
            postRequest.setPlan(plans);
            if (postRequest != null && postRequest.getPlans().size() > 0) {
                // The anonymous TypeToken subclass captures the generic ResponseResult<Boolean>
                // type so the JSON reply can be parsed into it.
                Type responseType = new TypeToken<ResponseResult<Boolean>>() {
                }.getType();
                ResponseResult<Boolean> responseResult = JsonRequest.post(
                        mActivity, METHOD, postRequest, responseType);
                // A failed or missing response stops the upload without marking anything, and
                // reports false.
                if (responseResult == null || !responseResult.success) {
                    return false;
                }
                // Plans are marked synced by id only after the server reports success. Afterwards,
                // the next batch is queried and sent through the recursive call below.
                for (int i = 0; i < plans.size(); i++) {
                    PlanDao.getInstance(mActivity).markSynced(
                            plans.get(i).getPlanId());
                }
            }

            // 调用递归，上传后续部分
            success = upDatePlan(getPlanInfo());
            return success;
        }

        @Override
        protected ResponseResult<Boolean> doInBackground(String... params) {
            // The base task's doInBackground runs before any plans are read.
            super.doInBackground(params);
            ResponseResult<Boolean> response = null;
            List<PlanInfo> plans;
            try {
                // If reading or uploading throws, the exception is printed and the response is
                // returned without resultObject being set.
                response = new ResponseResult<Boolean>();
                plans = getPlanInfo();
                response.resultObject = upDatePlan(plans);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseResult<Boolean> result) {
            // This override and the two below only delegate to the base task.
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... params) {
            super.onProgressUpdate(params);
        }

    }

    /**
     * Request body handed to JsonRequest.post; its one field carries the current batch.
     */
    class PostRequest {
        private List<PlanInfo> plans;

        public List<PlanInfo> getPlans() {
            return plans;
        }

        /**
         * Stores the given list reference itself, so getPlans returns the same list upDatePlan
         * built.
         */
        public void setPlan(List<PlanInfo> plans) {
            this.plans = plans;
        }
    }

}
