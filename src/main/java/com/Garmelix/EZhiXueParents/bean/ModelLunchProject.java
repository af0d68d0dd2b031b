/*
 * Response envelope for the lunch programme screens: lists of publish info, students, duty
 * classes, recipes, nutrient rows and avoidance notes, plus status strings, any of which may be
 * absent.
 */
package com.Garmelix.EZhiXueParents.bean;

import com.Garmelix.EZhiXueParents.adapter.LunchProjectMeal;

import java.util.List;

public class ModelLunchProject {
    public List<Rst> rst;
    public List<LunchPublishInfo> lunchPublishInfo;
    /**
     * Both student lists hold LunchStudent rows with an id and food-avoidance text.
     */
    public List<LunchStudent> LunchStudentDO;
    public List<DutyClassInfo> dutyClassInfo;//职责班级
    public List<LunchRecipesComponentList> lunchRecipesComponentList; //营养成分
    public List<LunchRecipesList> lunchRecipesList; //食谱
    public List<LunchProjectAvoidInfo> avoidInfo;//学生忌口信息
    /**
     * The element type LunchProjectMeal is imported from the adapter package rather than this bean
     * package.
     */
    public List<LunchProjectMeal> homeQ;//是否启用就餐
    public List<LunchStudent> LunchParentEatDO; //其他班级
    public String code;
    public String flag;
    public String msg;
    public String isStop; //是否反订 （1不反订 0反订）
    public String isSignUp; //是否已报名尝从吃活动 (1未报名 0报名)
    public String payFlag;
    public String lunchStudentId; //学生id
    public String isPlus;
    /**
     * Unlike the string fields, this int defaults to 0 rather than null when unset.
     */
    public int surplusCount; //总共发布几期
    public String mold; //是否启用餐饮方案


}
