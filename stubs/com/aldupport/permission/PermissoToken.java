/*
 * Stand-in for the Permisso permission library's token (com.aldupport.permission), which no registry serves:
 * the answer to an explanation, to ask for the permission again or to give up.
 */
package com.aldupport.permission;

public interface PermissoToken {

    void continueRequestPermission();

    void cancelRequestPermission();
}
