/*
 * A two-input shader filter with no parameters; its second input is marked ready at construction.
 */
package renratia;

import app.filter.TwoInputFilter;

public class TintFilter extends TwoInputFilter {

    public TintFilter() {
        super("-sc3");
        markSecondInputReady();
    }
}
