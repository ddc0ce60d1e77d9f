/*
 * Declares the account and payment endpoints, each a POST with a JSON body from a BaseDto
 * subclass. The methods return ApiResponse or DataResponse, not a Call, and the shown call
 * adapters run them with Call.execute, which blocks. Android forbids network work on the main
 * thread, so callers run these methods on a background thread, such as AppExecutors.runNetworkIO.
 */
package com.tellavo.mediaplayer.pay.common;

import com.tellavo.mediaplayer.pay.ApiResponse;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.PagedList;
import com.tellavo.mediaplayer.pay.common.dto.CreateOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.DashangListDto;
import com.tellavo.mediaplayer.pay.common.dto.DeleteUserBySelfDto;
import com.tellavo.mediaplayer.pay.common.dto.FeedbackDto;
import com.tellavo.mediaplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.DashangVO;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.common.vo.OrderVO;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.pay.common.vo.UserFeatureVO;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account and payment server. Each call runs synchronously; see HttpUtils.
 */
public interface CommonApiService {
    @POST("pay/configs")
    DataResponse<Map<String, String>> configs(@Body BaseDto dto);

    /**
     * Takes the same body as login; only the path differs.
     */
    @POST("pay/register")
    ApiResponse register(@Body RegisterUserDto dto);

    /**
     * On success, data holds the user name, token, configs and features of the new session.
     */
    @POST("pay/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    @POST("pay/deleteUserBySelf")
    ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto dto);

    @POST("pay/userFeatures")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    /**
     * Names an order and answers with the user's feature list.
     */
    @POST("pay/mergeFeatureFromOrder")
    DataResponse<List<UserFeatureVO>> mergeFeatureFromOrder(@Body MergeFeatureFromOrderDto dto);

    /** type: "VIP" or "DASHANG" */
    @POST("pay/products/{type}")
    DataResponse<List<ProductVO>> products(@Path("type") String type, @Body BaseDto dto);

    @POST("pay/createOrder")
    DataResponse<OrderVO> createOrder(@Body CreateOrderDto dto);

    /**
     * Takes the same order number as orderStatus; both answer with the order and its PayStatus.
     */
    @POST("pay/payOrder")
    DataResponse<OrderVO> payOrder(@Body OrderStatusDto dto);

    @POST("pay/orderStatus")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    /**
     * One page of the tip list; the page's content is null when it could not be had.
     */
    @POST("pay/dashangList")
    DataResponse<PagedList<DashangVO>> dashangList(@Body DashangListDto dto);

    @POST("pay/feedback")
    ApiResponse feedback(@Body FeedbackDto dto);
}
