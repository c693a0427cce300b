package com.system.report.jujireportsystem.util;

/**
 * 存储公共常量
 */
public class ApplicationParams {

    /** 登录标志*/
    public static boolean isLogin = false;

    /** 经济人ID*/
    public static int agent_id = 0;

    /** 经纪人电话*/
    public static String agent_tel = null;

    /** 经纪人姓名*/
    public static String agent_name = null;

    /** 经纪人所属门店*/
    public static String shop_name = null;

    /** 经纪人性别*/
    public static String agent_gender = null;

    /** 是否是第一次登录*/
    public static boolean isFirstIn = true;

    /** URl，系统属性 jujireport.url 可指向其他服务器*/
    public static String JuJiReport = System.getProperty("jujireport.url", "http://203.0.113.10:8081");

    /** 获取动态需要实现传递的URL*/
    public static String api_url_dynamic = JuJiReport + "/queryAllDetails";

    /** 获取新的报备需要实现传递的URL*/
    public static String api_url_new_report = JuJiReport + "/m_EstateReport_api";

    /** 查看客户详情需要实现传递的URL*/
    public static String api_url_get_customer_detail = JuJiReport + "/m_clientestate_api";

    /** 登录需要实现传递的URL*/
    public static String api_url_login = JuJiReport + "/m_login_api";

    /** 注册需要实现传递的URL*/
    public static String api_url_register = JuJiReport + "/m_regist_api";

    /** 注销需要实现传递的URL*/
    public static String api_url_cancel_login = JuJiReport + "/m_loginout_api";

    /** 获取报备列表需要实现传递的URL*/
    public static String api_url_report_list = JuJiReport + "/m_purchaseintention_api";

    /** 获取楼盘信息*/
    public static String api_url_estate = JuJiReport + "/ts_realestate_api";

    /** 获取所有楼盘信息 */
    public static String api_url_all_estate = JuJiReport + "/m_EstateIdAndName_api";

    /** 获取手机验证码需要实现传递的URL*/
    public static String api_url_get_code = JuJiReport + "/createVerifyCode";

    /** 删除报备需要实现传递的URL*/
    public static String api_url_delete_customer = JuJiReport + "/m_deletePurchaser_api";

    /** 更新客户报备需要实现传递的URL*/
    public static String api_url_report_design = JuJiReport + "/m_updateClientPurchase_api";

    /** 删除客户报备需要实现传递的URL*/
    public static String api_url_report_delete = JuJiReport + "/m_deletePurchaser_api";

    /** 获取店面验证码需要实现传递的URL*/
    public static String api_url_get_shop_code = JuJiReport + "/ts_CountShop_api";

    /** 忘记密码需要实现传递的URL*/
    public static String api_url_forget_password = JuJiReport + "/m_updateAgentPsw_api";

    /** 修改已知密码需要实现传递的URL*/
    public static String api_url_modify_know_password = JuJiReport + "/ts_changePsw_api";

    /** 更改图片需要实现传递的URL*/
    public static String api_url_get_pic = JuJiReport + "/ts_DescAndPic_api";


}
