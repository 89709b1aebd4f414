/*
 * Wraps a reply whose data is a List of id and name pairs.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class RepairTypeResponse extends BaseResponse {

    public class RepairTypeData implements Serializable {
        public String id;
        public String name;
    }

    public List<RepairTypeData> data;

}
