package com.dalrelix.colorseverywhere.model.systemvars;

import org.simpleframework.xml.Root;

/**
 * A "sorder" element of the country document; ServerVars collects them.
 */
@Root(name = "sorder", strict = false)
public class Sorder {
}
