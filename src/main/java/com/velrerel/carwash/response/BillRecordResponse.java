/*
 * Models a reply whose data is a flat list of BillRecordData rows, each combining invoice
 * identifiers, amount, status and the buyer's company details in String fields.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class BillRecordResponse extends BaseResponse {

    public class BillRecordData implements Serializable {
        public String fp_code;
        public String fp_number;
        public String e_order_id;
        public String d_order_id;
        public String id;
        /**
         * type and title_type each come paired with a *_text field, so both the code and its
         * display text are carried together.
         */
        public String type;
        public String type_text;
        public String price;
        public String uid;
        public String createtimes;
        public String updatetime;
        public String status;
        public String company_name;
        public String credit_code;
        public String tel;
        public String email;
        public String bank_account;
        public String open_account_bank_name;
        public String company_address;
        public String title_type_text;
        public String title_type;
        public String title;
        public String url;
    }

    public List<BillRecordData> data;
}
