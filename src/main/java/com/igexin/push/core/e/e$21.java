/*
 * Task whose a_ first calls e.a(), then passes the inherited d_3, 50 when flag is set or 49
 * otherwise, and e.access$6300(data) to e.a.
 */
package com.igexin.push.core.e;

public final class e$21 extends com.igexin.push.a.d {
    final e outer;
    final String data;
    final boolean flag;

    public e$21(e outer, boolean flag, String data) {
        super();
        this.outer = outer;
        this.flag = flag;
        this.data = data;
    }

    @Override
    public final void a_() throws Exception {
        e.a();
        e.a(this.d_3, this.flag ? 50 : 49, e.access$6300(this.data));
    }
}
