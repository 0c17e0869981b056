package com.obvilor.noodlenews;

public interface INoodleNewsJNIForwardingClient extends INoodleNewsBaseClient {
    // Adds nothing to INoodleNewsBaseClient; it marks clients that forward their events to the
    // native layer.
}
