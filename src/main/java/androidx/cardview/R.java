package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /** The background color for the inner content of the card view. */
    public static final int cardBackgroundColor = 0x7f040073;

    /** The radius in pixels of the corners of the rectangle shape. */
    public static final int cardCornerRadius = 0x7f040074;

    /** The amount of z-axis elevation to apply to the CardView. */
    public static final int cardElevation = 0x7f040075;

    /** The maximum amount of z-axis elevation the CardView can support. */
    public static final int cardMaxElevation = 0x7f040077;

    /** Whether the CardView should add extra padding to content to avoid overlaps with the CardView corners. */
    public static final int cardPreventCornerOverlap = 0x7f040078;

    /** Whether the CardView should add extra padding on platforms ≥ Lollipop to prevent overlaps with the CardView content. */
    public static final int cardUseCompatPadding = 0x7f040079;
    public static final int cardViewStyle = 0x7f04007a;

    /** Internal padding in pixels between the edges of the CardView and children. */
    public static final int contentPadding = 0x7f0400c5;

    /** Internal padding in pixels between the bottom edge of the CardView and children. */
    public static final int contentPaddingBottom = 0x7f0400c6;

    /** Internal padding in pixels between the left edge of the CardView and children. */
    public static final int contentPaddingLeft = 0x7f0400c7;

    /** Internal padding in pixels between the right edge of the CardView and children. */
    public static final int contentPaddingRight = 0x7f0400c8;

    /** Internal padding in pixels between the top edge of the CardView and children. */
    public static final int contentPaddingTop = 0x7f0400c9;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f06002a;
    public static final int cardview_light_background = 0x7f06002b;
    public static final int cardview_shadow_end_color = 0x7f06002c;
    public static final int cardview_shadow_start_color = 0x7f06002d;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070056;

    public static final int cardview_default_elevation = 0x7f070057;

    public static final int cardview_default_radius = 0x7f070058;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f11000f;

    public static final int CardView = 0x7f1100e7;
    public static final int CardView_Dark = 0x7f1100e8;
    public static final int CardView_Light = 0x7f1100e9;

    private style() {}
  }

  public static final class styleable {
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;

    /** 
       Attributes that can be used with a CardView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td>The background color for the inner content of the card view.</td></tr>
       <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td>The radius in pixels of the corners of the rectangle shape.</td></tr>
       <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td>The amount of z-axis elevation to apply to the CardView.</td></tr>
       <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td>The maximum amount of z-axis elevation the CardView can support.</td></tr>
       <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td>Whether the CardView should add extra padding to content to avoid overlaps with the CardView corners.</td></tr>
       <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td>Whether the CardView should add extra padding on platforms &ge; Lollipop to prevent overlaps with the CardView content.</td></tr>
       <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td>Internal padding in pixels between the edges of the CardView and children.</td></tr>
       <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td>Internal padding in pixels between the bottom edge of the CardView and children.</td></tr>
       <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td>Internal padding in pixels between the left edge of the CardView and children.</td></tr>
       <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td>Internal padding in pixels between the right edge of the CardView and children.</td></tr>
       <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td>Internal padding in pixels between the top edge of the CardView and children.</td></tr>
       </table>
       @see #CardView_android_minHeight
       @see #CardView_android_minWidth
       @see #CardView_cardBackgroundColor
       @see #CardView_cardCornerRadius
       @see #CardView_cardElevation
       @see #CardView_cardMaxElevation
       @see #CardView_cardPreventCornerOverlap
       @see #CardView_cardUseCompatPadding
       @see #CardView_contentPadding
       @see #CardView_contentPaddingBottom
       @see #CardView_contentPaddingLeft
       @see #CardView_contentPaddingRight
       @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f040073, 0x7f040074,
      0x7f040075, 0x7f040077, 0x7f040078, 0x7f040079,
      0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8,
      0x7f0400c9
    };

    private styleable() {}
  }
}
