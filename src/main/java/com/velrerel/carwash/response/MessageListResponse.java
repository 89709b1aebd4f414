/*
 * Models a reply whose data is a List of Message entries, each with id, title, createtime and
 * three further String fields.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class MessageListResponse extends BaseResponse {

    public class Message implements Serializable {
        public String id;
        public String title;
        public String createtime;
        public String ogid;
        public String send_type;
        public String titleid;
    }

    public List<Message> data;

}
