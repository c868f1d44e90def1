package com.ralnerel.speed.link.Receivers;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.ralnerel.speed.smartwearapp.AppUtils;

class WebPageCallback implements ResultCallback<DataApi.DataItemResult> {
    final SendMessageService service;

    WebPageCallback(SendMessageService sendMessageService) {
        service = sendMessageService;
    }

    @Override
    public void onResult(DataApi.DataItemResult result) {
        // Logs "succes" when getStatus().isSuccess() of the result is true and "echec" otherwise; the page is not
        // put again.
        if (!result.getStatus().isSuccess()) {
            AppUtils.logEvent(SendMessageService.appContext,SendMessageService.logTag, "sendWebPage", "echec");
        } else {
            AppUtils.logEvent(SendMessageService.appContext,SendMessageService.logTag, "sendWebPage", "succes");
        }
    }
}
