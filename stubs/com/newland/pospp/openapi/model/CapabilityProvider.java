/*
 * Stand-in for the Newland open API's capability provider handed on with the printer manager.
 */
package com.newland.pospp.openapi.model;

public class CapabilityProvider {
}
