/*
 * Holds the mode that SdkFacade's static block uses to pick its tags.
 */
package org.galtalin.config;

public final class RunMode {

    public static final Integer mode = 0;

}
