/*
 * Concrete web fragment with all base behaviour, identified by its simple class name.
 */
package com.pt.ptwebbase.Fragment;

public class PTDefaultH5Frag  extends PTBaseWebFragment {
    @Override
    public String getSelfID() {
        return PTDefaultH5Frag.class.getSimpleName();
    }
}
