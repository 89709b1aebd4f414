/*
 * Models a wallet reply: WalletData gives a balance, invoice settings and a list of WalletList
 * entries, one per transaction row.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class WalletResponse extends BaseResponse {

    public class WalletList implements Serializable{
        public String type;
        public String details;
        public String price;
        public String addtime;
        public String isfreeze;
        public String transaction_type;
        public String transaction_type_text;
        public String balance;
    }

    public class WalletData implements Serializable{
        public String balance;
        /**
         * The only int here; the other amounts stay Strings, so compare it with a parsed balance.
         */
        public int invoiceminmoeny;
        public String invoiceopen;
        public List<WalletList> list;
    }

    public WalletData data;
}
