/*
 * Models a bill list reply: data holds a BillData that bundles the list of billable items, one
 * User record with invoice title details, and two user_invoice strings. Amounts and times stay as
 * Strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class BillListResponse extends BaseResponse {

    public class BillItemData implements Serializable{
        public String id;
        public String price;
        public String createtime;
        public String createtimes;
        /**
         * Selection flag kept beside the item data; it stays false until something sets it.
         */
        public boolean mIsSelect;
    }

    public class User implements Serializable{
        public String id;
        public String uid;
        public String company_name;
        public String tel;
        public String email;
        public String credit_code;
        public String title_type;
        public String bank_account;
        public String open_account_bank_name;
        public String company_address;
    }

    public class BillData implements Serializable{
        public List<BillItemData> list;
        public User user;
        public String user_invoice;
        public String user_invoice_text;
    }

    public BillData data;
}
