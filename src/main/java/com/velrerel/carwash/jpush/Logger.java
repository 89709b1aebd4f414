/*
 * Thin wrappers over android.util.Log that forward each tag and message at the matching level only
 * while LOG_ENABLE is true, so turning it off silences every call routed through here. The push
 * receivers in this package log through these methods.
 */
package com.velrerel.carwash.jpush;

import android.util.Log;

public class Logger{
    
    private static final boolean LOG_ENABLE = true;    //用于在内网测试及正式发布时控制是否打印日志信息
    
    public static void i(String tag,String msg){
        if(LOG_ENABLE){
            
            Log.i(tag, msg);
            
        }
    }
    
    public static void v(String tag,String msg){
        if(LOG_ENABLE){
            
            Log.v(tag, msg);
            
        }
    }
    
    public static void d(String tag,String msg){
        if(LOG_ENABLE){
            
            Log.d(tag, msg);
            
        }
    }
    
    public static void w(String tag,String msg){
        if(LOG_ENABLE){
            
            Log.w(tag, msg);
            
        }
    }
    
    public static void e(String tag,String msg){
        if(LOG_ENABLE){
            
            Log.e(tag, msg);
            
        }
    }
}
