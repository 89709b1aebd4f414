/*
 * Holds one lazily created shared instance with two string values, a forward value and a WeChat
 * pay value. Both start as empty strings and change only through their setters. The setters and
 * getters use no locking.
 */
package com.velrerel.carwash.manager;

public class PayForwardManager {

    public static final String PAY_FORWARD_START = "pay_forward_start";
    public static final String PAY_FORWARD_FINISH = "pay_forward_finish";
    public static final String PAY_WECHAT_START = "pay_wechat_start";

    private String mForward = "";
    private String mWechatpay = "";
    /**
     * Marked volatile for the double-checked locking in getInstance, so another thread never sees
     * a partly built instance.
     */
    private static volatile PayForwardManager sPayForwardManager;

    private PayForwardManager(){

    }

    public static PayForwardManager getInstance(){

        if(sPayForwardManager == null){
            synchronized (PayForwardManager.class){
                // Checked again inside the lock so two threads that both passed the outer check
                // create only one instance.
                if(sPayForwardManager == null){
                    sPayForwardManager = new PayForwardManager();
                }
            }
        }

        return sPayForwardManager;
    }

    public void setForward(String forward){
        this.mForward = forward;
    }

    public String getForward(){
        return this.mForward;
    }

    public void setWechatPay(String wechatPay){
        this.mWechatpay = wechatPay;
    }

    public String getWechatPay(){
        return this.mWechatpay;
    }

}
