// Stand-in for the Weex host's data of a component on the page; a plain type here.
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
