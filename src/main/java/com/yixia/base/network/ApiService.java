/*
 * Runtime retention lets the annotation be read by reflection on a request class; service and
 * method have no defaults, so both must be given.
 */
package com.yixia.base.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request as a signed call of a server service: RequestDispatcher signs the requests whose
 * class carries it, with the service and method named here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiService {
    String service();

    String method();
}
