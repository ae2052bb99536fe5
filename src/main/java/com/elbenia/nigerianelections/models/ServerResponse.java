/*
 * Holds the integer "result" code of a server reply and converts it to and from the StatusCode
 * enum. Code that builds a response locally can set a status directly through the enum
 * constructor.
 */
package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

public class ServerResponse extends Model{

    public enum StatusCode{
        SUCCESSFUL(1), UNSUCCESSFUL(0), INTERNET_ERROR(-1),YOU_HAVE_VOTE(2);

        private int mStatus;

        private StatusCode(int status){
            this.mStatus = status;
        }

        public int getStatusCode(){
            return mStatus;
        }

        /**
         * Searches the constants linearly for a matching number. Any unmatched code, for example
         * 5, falls back to UNSUCCESSFUL, just as 0 does.
         */
        public static StatusCode getStatus(int statusCode){
            for(StatusCode code : StatusCode.values()){
                if(statusCode == code.getStatusCode()){
                    return code;
                }
            }
            return UNSUCCESSFUL;
        }
    }
    public ServerResponse(){

    }

    /**
     * Builds a response without parsing. For example, new
     * ServerResponse(StatusCode.INTERNET_ERROR) stores -1 in resultCode.
     */
    public ServerResponse(StatusCode code){
        setStatusCode(code);
    }

    /**
     * This is a required key. getStatusCode maps the stored raw number on each call.
     */
    @JSON(key = "result")
    int resultCode;

    public StatusCode getStatusCode(){
        return StatusCode.getStatus(resultCode);
    }

    public void setStatusCode(StatusCode code){
        resultCode = code.getStatusCode();
    }
}
