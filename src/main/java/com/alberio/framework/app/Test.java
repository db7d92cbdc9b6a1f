/*
 * Empty CodeFragment subclass that adds no behavior of its own.
 */
package com.alberio.framework.app;

import com.elt.framwork.view.framgent.CodeFragment;

public class Test extends CodeFragment {
}
