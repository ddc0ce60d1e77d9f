package com.tellavo.mediaplayer.pay.interfaces;

import android.app.Activity;

import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.PagedList;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.PayDao;
import com.tellavo.mediaplayer.pay.common.dto.CreateOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.DashangListDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.vo.DashangVO;
import com.tellavo.mediaplayer.pay.common.vo.OrderVO;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Products, tips and payments off the main thread; each answer is posted on EventBus, never null.
 */
public class PayInterface {

    /** Posts the VIP products, an empty list on failure. */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getService(CommonApiService.class).products("VIP", new BaseDto());
            EventBus.getDefault().post(response.success() ? response.getData() : new ArrayList<ProductVO>());
        });
    }

    /** Posts one page of the tips; its content is null on failure. */
    public static void getDashangList(DashangListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<DashangVO>> response = HttpUtils.getService(CommonApiService.class).dashangList(dto);
            EventBus.getDefault().post(response.success() ? response.getData() : new PagedList<DashangVO>());
        });
    }

    /**
     * Creates the order and pays it. No payment app can be had here, so the server is the billing
     * side too; the outcome is posted as a PayEventBus with the order number.
     */
    public static void pay(Activity activity, String sku, BigDecimal price, PayTypeEnum payType, String extJson, String unused) {
        PayDao.getInstance().setActivity(activity);
        CreateOrderDto dto = new CreateOrderDto(sku, price, payType, extJson);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService service = HttpUtils.getService(CommonApiService.class);
            DataResponse<OrderVO> order = service.createOrder(dto);
            if (!order.success()) {
                EventBus.getDefault().post(new PayEventBus().setSucceed(false).setMsg(order.getMessage()));
                return;
            }
            String orderNo = order.getData().getOrderNo();
            DataResponse<OrderVO> paid = service.payOrder(new OrderStatusDto(orderNo));
            EventBus.getDefault().post(new PayEventBus().setSucceed(paid.success()).setMsg(paid.getMessage()).setOrderNo(orderNo));
        });
    }
}
