/*
 * A marker interface with no methods; implementing it adds no behaviour.
 */
package com.valretix.platform.banner;

public interface IWindowStatusListener {
}
