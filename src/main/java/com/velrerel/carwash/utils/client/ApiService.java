package com.velrerel.carwash.utils.client;

import com.velrerel.carwash.response.AlipayResponse;
import com.velrerel.carwash.response.AuthCodeResponse;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.response.BillListResponse;
import com.velrerel.carwash.response.BillRecordResponse;
import com.velrerel.carwash.response.CarWasherDetailResponse;
import com.velrerel.carwash.response.CarWasherListResponse;
import com.velrerel.carwash.response.ChargePayResponse;
import com.velrerel.carwash.response.ChargePayResponse_v2;
import com.velrerel.carwash.response.ChargeReadResponse;
import com.velrerel.carwash.response.CouponResponse;
import com.velrerel.carwash.response.ExchangeCouponResponse;
import com.velrerel.carwash.response.MarqueeTextResponse;
import com.velrerel.carwash.response.MessageListResponse;
import com.velrerel.carwash.response.OrderDetailResponse;
import com.velrerel.carwash.response.OrderListResponse;
import com.velrerel.carwash.response.RegUrlResponse;
import com.velrerel.carwash.response.RegionListResponse;
import com.velrerel.carwash.response.RepairTypeResponse;
import com.velrerel.carwash.response.ShareFriendRep;
import com.velrerel.carwash.response.SubmitOrderResponse;
import com.velrerel.carwash.response.SureOrderResponse;
import com.velrerel.carwash.response.UploadPicResponse;
import com.velrerel.carwash.response.UserInfoResponse;
import com.velrerel.carwash.response.VersionResponse;
import com.velrerel.carwash.response.WalletResponse;
import com.velrerel.carwash.response.WxpayResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * @Description: retrofit接口
 */


public interface ApiService {
    // 获取图形验证码
    @FormUrlEncoded
    @POST("OwnerInterface/GetMobileCode")
    Observable<ResponseBody> getPhotoCode(@FieldMap Map<String, Object> params);
    // 获取短信验证码
    @FormUrlEncoded
    @POST("OwnerInterface/Send_sms")
    Observable<AuthCodeResponse> getAuthCode(@FieldMap Map<String, Object> params);
    // 注册
    @FormUrlEncoded
    @POST("OwnerInterface/Register")
    Observable<UserInfoResponse> register(@FieldMap Map<String, Object> params);
    // 登录
    @FormUrlEncoded
    @POST("OwnerInterface/Login")
    Observable<UserInfoResponse> login(@FieldMap Map<String, Object> params);
    // 快捷登录
    @FormUrlEncoded
    @POST("OwnerInterface/QuickLogon")
    Observable<UserInfoResponse> fastLogin(@FieldMap Map<String, Object> params);
    // 获取钱包信息
    @FormUrlEncoded
    @POST("OwnerInterface/Transaction_v2")
    Observable<WalletResponse> getWallet(@FieldMap Map<String, Object> params);
    // 获取发票抬头列表
    @FormUrlEncoded
    @POST("OwnerInterface/Invoice_list")
    Observable<BillListResponse> getBill(@FieldMap Map<String, Object> params);
    // 添加抬头
    @FormUrlEncoded
    @POST("OwnerInterface/Add_invoice")
    Observable<BaseResponse> addBillInfo(@FieldMap Map<String, Object> params);
    // 获取小票订单列表
    @FormUrlEncoded
    @POST("OwnerInterface/invoice_order_list")
    Observable<BillRecordResponse> getBillList(@FieldMap Map<String, Object> params);
    // 提交小票订单
    @FormUrlEncoded
    @POST("OwnerInterface/add_invoice_order")
    Observable<BaseResponse> submitBill(@FieldMap Map<String, Object> params);
    // 获取可用优惠券
    @FormUrlEncoded
    @POST("OwnerInterface/GetUsableCoupon_v2")
    Observable<CouponResponse> getCoupon(@FieldMap Map<String, Object> params);
    // 获取信息
    @FormUrlEncoded
    @POST("OwnerInterface/Sendinfo")
    Observable<MessageListResponse> getMessageList(@FieldMap Map<String, Object> params);
    // 获取工位列表
    @FormUrlEncoded
    @POST("OwnerInterface/CarwasherList")
    Observable<CarWasherListResponse> carWasherList(@FieldMap Map<String, Object> params);
    // 提交投诉
    @FormUrlEncoded
    @POST("OwnerInterface/Feedback")
    Observable<BaseResponse> submitComplain(@FieldMap Map<String, Object> params);
    // 提交维修
    @FormUrlEncoded
    @POST("OwnerInterface/EquipmentFailureAdd")
    Observable<BaseResponse> submitRepairs(@FieldMap Map<String, Object> params);
    // 获取维修类型
    @FormUrlEncoded
    @POST("OwnerInterface/EquipmentFailureRead")
    Observable<RepairTypeResponse> getRepairType(@FieldMap Map<String, Object> params);
    // 获取工位详情
    @FormUrlEncoded
    @POST("OwnerInterface/Carwasher")
    Observable<CarWasherDetailResponse> getCarWasherDetail(@FieldMap Map<String, Object> params);
    // 获取订单详情
    @FormUrlEncoded
    @POST("OwnerInterface/CarwasherOrder")
    Observable<OrderDetailResponse> getOrderDetail(@FieldMap Map<String, Object> params);
    // 获取订单列表
    @FormUrlEncoded
    @POST("OwnerInterface/CarwasherOrderList")
    Observable<OrderListResponse> getOrderList(@FieldMap Map<String, Object> params);
    // 获取进行中提交订单
    @FormUrlEncoded
    @POST("OwnerInterface/CarwasherIndex_v2")
    Observable<SureOrderResponse> sureOrder(@FieldMap Map<String, Object> params);
    // 获取支付信息
    @FormUrlEncoded
    @POST("OwnerInterface/CarwasherOrderPayMoney_V3")
    Observable<SubmitOrderResponse> submitOrder(@FieldMap Map<String, Object> params);
    // 获取扫码详情
    @FormUrlEncoded
    @POST("ownerInterface/scan_info")
    Observable<String> scanInfo(@FieldMap Map<String, Object> params);
    // 二维码下单
    @FormUrlEncoded
    @POST("ownerInterface/scan_submit_order")
    Observable<String> scan_submit_order(@FieldMap Map<String, Object> params);
    // 获取充值入口
    @FormUrlEncoded
    @POST("OwnerInterface/PayTypePayRead_v4")
    Observable<ChargeReadResponse> chargeRead(@FieldMap Map<String, Object> params);
    // 提交余额充值
    @FormUrlEncoded
    @POST("OwnerInterface/PayTypePayBalance")
    Observable<ChargePayResponse> chargePay(@FieldMap Map<String, Object> params);
    // 提交余额充值（v2）
    @FormUrlEncoded
    @POST("OwnerInterface/PayTypePayBalance_v2")
    Observable<ChargePayResponse_v2> chargePay_v2(@FieldMap Map<String, Object> params);
    // 提交支付宝充值
    @FormUrlEncoded
    @POST
    Observable<AlipayResponse> alipayInfo(@Url String url, @FieldMap Map<String, Object> params);
    // 版本更新
    @FormUrlEncoded
    @POST("OwnerInterface/VersionUpgrade")
    Observable<VersionResponse> getVersion(@FieldMap Map<String, Object> params);
    // 时间戳
    @GET("OwnerInterface/Time")
    Observable<BaseResponse> getTimestamp();
    // 更新头像
    @FormUrlEncoded
    @POST("OwnerInterface/UpdateProfile")
    Observable<UploadPicResponse> uploadPic(@FieldMap Map<String, Object> params);
    // 提交充值码
    @FormUrlEncoded
    @POST("OwnerInterface/exchangeCoupon")
    Observable<ExchangeCouponResponse> exchangeCoupon(@FieldMap Map<String, Object> params);
    // 提交微信充值
    @FormUrlEncoded
    @POST
    Observable<WxpayResponse> wxpayInfo(@Url String url, @FieldMap Map<String, Object> params);
    // 获取区域列表
    @FormUrlEncoded
    @POST("OwnerInterface/RegionList")
    Observable<RegionListResponse> getRegionList(@FieldMap Map<String, Object> params);
    // 结束使用
    @FormUrlEncoded
    @POST("OwnerInterface/EndCarwasher")
    Observable<BaseResponse> endUse(@FieldMap Map<String, Object> params);
    // 忘记密码
    @FormUrlEncoded
    @POST("OwnerInterface/Forget_password")
    Observable<BaseResponse> forgetPwd(@FieldMap Map<String, Object> params);
    // 注册协议链接
    @FormUrlEncoded
    @POST("OwnerInterface/regUrl")
    Observable<RegUrlResponse> regUrl(@FieldMap Map<String, Object> params);
    // 轮播信息
    @FormUrlEncoded
    @POST("OwnerInterface/GetCopywriting")
    Observable<MarqueeTextResponse> getMarqueeText(@FieldMap Map<String, Object> params);
    // 分享好友
    @FormUrlEncoded
    @POST("OwnerInterface/sharefriend")
    Observable<ShareFriendRep> shareFriend(@FieldMap Map<String, Object> params);
}
