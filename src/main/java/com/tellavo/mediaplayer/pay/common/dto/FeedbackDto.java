/*
 * Request body for pay/feedback, carrying the user's text.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;

public class FeedbackDto extends BaseDto {
    public String content;

    public FeedbackDto(String content) {
        this.content = content;
    }
}
