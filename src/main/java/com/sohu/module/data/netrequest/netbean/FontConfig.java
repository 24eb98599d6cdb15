/*
 * Empty serializable type with no fields, so instances carry no settings.
 */
package com.sohu.module.data.netrequest.netbean;

import java.io.Serializable;

public class FontConfig implements Serializable {

}
