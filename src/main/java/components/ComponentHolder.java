/*
 * Holds one FragmentContainerView in a public static field that any code can read or replace.
 */
package components;

import androidx.fragment.app.FragmentContainerView;

public final class ComponentHolder {
    public static FragmentContainerView component;
}
