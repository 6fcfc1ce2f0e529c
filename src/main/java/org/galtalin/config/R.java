package org.galtalin.config;

public final class R {

}
