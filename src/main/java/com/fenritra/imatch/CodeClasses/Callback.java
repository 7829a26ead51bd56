/*
 * Receives a reply body as text; ApiRequest delivers it on the main thread.
 */
package com.fenritra.imatch.CodeClasses;

public interface Callback {
    void Responce(String resp);
}
