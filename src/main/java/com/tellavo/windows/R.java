package com.tellavo.windows;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int floating_border=2131230840;
    public static final int floating_close=2131230841;
    public static final int floating_focused=2131230842;
    public static final int floating_hide=2131230843;
    public static final int floating_icon_orner=2131230844;
    public static final int floating_maximize=2131230845;

    private drawable() {
    }
  }

  public static final class id {
    public static final int body=2131296302;
    public static final int close=2131296330;
    public static final int content=2131296334;
    public static final int corner=2131296339;
    public static final int description=2131296348;
    public static final int hide=2131296417;
    public static final int icon=2131296420;
    public static final int maximize=2131296518;
    public static final int title=2131296638;
    public static final int titlebar=2131296645;
    public static final int window_icon=2131296779;

    private id() {
    }
  }

  public static final class layout {
    public static final int item_floating_down=2131492970;
    public static final int system_floating=2131493020;

    private layout() {
    }
  }

  public static final class string {
    public static final int floating_close=2131624011;
    public static final int floating_corner=2131624012;
    public static final int floating_hide=2131624013;
    public static final int floating_maximize=2131624014;
    public static final int floating_text=2131624015;

    private string() {
    }
  }
}
