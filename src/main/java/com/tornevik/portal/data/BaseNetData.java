/*
 * Holds shared constants for network calls (request parameter keys and status codes) and turns a
 * server status code into a Chinese message for the user. getStatus logs the code and then matches
 * it in one switch grouped by range: 40xx general, 41xx SMS and verification codes, 42xx
 * registration and login, 4404 comments, and 46xx coupons. Any code that is not listed gets
 * NET_UNKNOW_MESSAGE.
 */
package com.tornevik.portal.data;

import com.daldenix.utils.Logger;

public class BaseNetData {

    //网络请求成功
    public static final int NET_STATUS_SUCCESS = 2000;
    //数据类型
    public final static int GET_NET_DATA_NORMAL_TYPE = 1000;
    public final static int GET_NET_DATA_ERROR_TYPE = 1001;
    /**
     * Not final, so reassigning it changes what getStatus returns for unlisted codes.
     */
    public static String NET_UNKNOW_MESSAGE = "未知错误";
    public static String NET_CONNECT_FAIL = "网络连接失败";
    /**
     * There is no case for this value in getStatus, so passing it yields NET_UNKNOW_MESSAGE.
     */
    public static int NET_UNKNOW_STATUS = -99999;

    //Param String
    public static String NET_KEY_STATUS = "status";
    /**
     * Like the other strings here, these key names are plain static fields, not final, so any code
     * can change them.
     */
    public static String NET_KEY_PHONE = "phone";
    public static String NET_KEY_PHONE_CODE = "phone_code";
    public static String NET_KEY_PASS = "pass";

    public static String NET_KEY_EMAIL = "email";



    /**
     * Every branch assigns message, so the result is null only if NET_UNKNOW_MESSAGE has been set
     * to null; e.g. getStatus(4107) gives the wrong-code text, while 4005 gives the default.
     */
    public static String getStatus(int status){
        String message;
        // The status is logged before matching, so every lookup leaves a log line, including
        // lookups of unknown codes.
        Logger.i(1,"status:" + status);
        switch (status){
            //操作成功
            case 2000:
                // 2000 equals NET_STATUS_SUCCESS, so a success status also maps to a message.
                message = "操作成功";
                break;

            //操作失败
            case 4000:
                message = "操作失败";
                break;
            //时间戳误差过大
            case 4001:
                message = "时间戳误差过大";
                break;
            //auth校验失败
            case 4002:
                message = "auth校验失败";
                break;
            //token错误
            case 4003:
                message = "token错误";
                break;
            //没找到对应用户
            case 4004:
                message = "没找到对应用户";
                break;
            //请求参数错误
            case 4006:
                message = "请求参数错误";
                break;

            //-----------------------验证码错误--------------------------

            //短信网关请求错误
            case 4100:
                message = "短信网关请求出错";
                break;
            //无合法号码
            case 4101:
                message = "无合法号码";
                break;
            //同一号码提交频繁
            case 4102:
                message = "同一号码提交频繁";
                break;
            //同一个手机号码提交过于频繁，号码已禁止发送
            case 4103:
                message = "同一个手机号码提交过于频繁，号码已禁止发送，请联系客服解除";
                break;
            //同一手机号码每日发送数量达到设置上限
            case 4104:
                message = "同一手机号码每日发送数量达到设置上限";
                break;
            //验证码发送错误
            case 4105:
                message = "验证码发送出错";
                break;
            //验证码已过期
            case 4106:
                message = "验证码已过期";
                break;
            //验证码错误
            case 4107:
                message = "验证码错误";
                break;
            //需要二次验证
            case 4108:
                message = "需要二次验证";
                break;
            //二次验证初始化失败，验证码处理失败
            case 4109:
                message = "二次验证初始化失败，验证码处理失败";
                break;

            //-----------------------注册、登录错误--------------------------

            //账号或密码错误
            case 4200:
                message = "账号或密码错误";
                break;
            //需要验证码
            case 4201:
                message = "需要验证码";
                break;
            //手机号码已被占用
            case 4202:
                message = "手机号码已被占用";
                break;
            //昵称已经被占用
            case 4203:
                message = "昵称已经被占用";
                break;
            //邮箱已经被占用
            case 4204:
                message = "邮箱已经被占用";
                break;
            //当前验证手机号不匹配
            case 4205:
                message = "当前验证手机号与登录手机号不匹配";
                break;
            //旧密码已设置
            case 4206:
                message = "旧密码已设置";
                break;
            //该名称包含敏感词，请更换
            case 4207:
                message = "该名称包含敏感词，请更换";
                break;
            //旧密码输入错误
            case 4208:
                message = "旧密码输入错误";
                break;
            //该手机号已绑定微信帐号
            case 4212:
                message = "该手机号已绑定微信账号，请先到示例网站解绑";
                break;
            //该手机号已绑定微博帐号
            case 4213:
                message = "该手机号已绑定微博账号，请先到示例网站解绑";
                break;

            //-----------------------评论错误--------------------------

            //根据相关法律法规，绑定手机号后才能发布评论
            case 4404:
                message = "根据相关法律法规，绑定手机号后才能发布评论";
                break;

            //优惠卷数量错误
            case 4600:
                message = "优惠券数量错误";
                break;
            //优惠卷数量不足
            case 4601:
                message = "优惠券数量不足";
                break;
            //优惠卷未找到
            case 4602:
                message = "优惠券未找到";
                break;
            //优惠卷时间错误
            case 4603:
                message = "优惠券时间错误";
                break;
            //禁止修改已发布优惠卷
            case 4604:
                message = "禁止修改已发布优惠券";
                break;
            //优惠卷已存在/已兑换
            case 4605:
                message = "优惠券已存在/已兑换";
                break;

            // Reached for NET_UNKNOW_STATUS, for gaps such as 4005, 4209 to 4211 and 4300 to 4403,
            // and for any code outside the listed groups; the field is read at call time.
            default:
                message = NET_UNKNOW_MESSAGE;
        }


        return message;
    }
}
