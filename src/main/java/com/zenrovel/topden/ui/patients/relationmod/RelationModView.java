/*
 * Declares no methods; RelationModActivity implements it alongside its listeners.
 */
package com.zenrovel.topden.ui.patients.relationmod;

public interface RelationModView {
}
