/*
 * Holds one support reply: a numeric id, message text and identifier strings, all public fields
 * filled by the constructor.
 */
package com.obvilor.noodlenews.support;

import java.util.List;

public class SupportResponse {


    /**
     * The response argument is stored in message, and the caller's list is kept as given, not
     * copied.
     */
    public SupportResponse(int id, String response, List<String> identifierList){
        this.id = id;
        this.message = response;
        this.identifiers = identifierList;
    }

    public String message;
    public int id;
    public List<String> identifiers;
}
