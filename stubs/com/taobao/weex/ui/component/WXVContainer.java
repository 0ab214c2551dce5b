// Stand-in for the Weex host's container component; a plain type here.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
