package org.zenlatec.analytics.biz;

/**
 * A logger stub that EventReporter builds event fields for while one is set.
 */
public interface IFbLogger {
}
