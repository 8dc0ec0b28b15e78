/*
 * Reply whose messages field is kept as an untyped Object so any JSON shape can be stored in it.
 * getMessageList checks the status and the shape, then converts messages into a typed list of
 * Message.
 */
package com.pn.elreza.tinke.model.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pn.elreza.tinke.model.Message;

import java.lang.reflect.Type;
import java.util.List;

public class MessageOnTestResponse extends BaseResponse {


    public Object getMessages(){
        return messages;
    }

    public void setMessages(Object messages){
        this.messages = messages;
    }

    private Object messages;

    /**
     * Round-trips messages through Gson: it serializes the untyped value back to JSON, then parses
     * that text with a TypeToken for List<Message>. It throws when status is not "ok", and when
     * messages is not a List, which includes a null messages because instanceof is false for null.
     */
    public List<Message> getMessageList() throws Exception{

        if(!status.equals("ok")){
            throw new Exception("Response Status : fail");
        }

        if(!(messages instanceof List<?>)){
            throw new Exception("Response format is not support");
        }
        String json = new Gson().toJson(messages);
        Type listOfMessage = new TypeToken<List<Message>>(){}.getType();
        List<Message> mylist= new Gson().fromJson(json, listOfMessage);
        return mylist;
    }

    @Override
    public String toString() {

        if (status.equals("ok")) {
            return "{" +
                    " status: " + status +
                    " ,messages: " + messages + "}";
        } else {
            // The error branch prints a fixed empty message field rather than the stored messages.
            return "{" +
                    " status: " + status +
                    " ,errors = " + errors +
                    " ,message = \"\" }";
        }

    }
}
