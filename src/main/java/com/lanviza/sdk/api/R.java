package com.lanviza.sdk.api;

public final class R {
	public static final class attr {
		/** <p>Must be a floating point value, such as "<code>1.2</code>".
*/
		public static final int alpha = com.lanviza.sdk.R.attr.alpha;

		/**This attribute is used to hold a resource id of a font file
		<p>This attribute is used to hold a resource id of a font file. It is only meant to be used to
 resolve a font's ID in FontFamily, DownloadableFonts, or AppCompatTextView. Cannot be used
 stand alone.
		  <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
*/
		public static final int font = com.lanviza.sdk.R.attr.font;

		/** <p>This indicates the provider used in font retrieval request.
		<p>This indicates the provider used in font retrieval request. Can be font provider's
 authority, or an identifier so it can be configured in a certs file where the authority
 is mapped to lists of hashes, signed by CA.
		*/
		public static final int fontProviderAuthority = com.lanviza.sdk.R.attr.fontProviderAuthority;

		/** <p>The sets of hashes for the font provider to verify that the responding
 provider is legitimate.
		<p>The sets of hashes for the font provider to verify that the responding
 provider is legitimate. Each list of hashes is separated by | and each hash is
 separated by ,.
		*/
		public static final int fontProviderCerts = com.lanviza.sdk.R.attr.fontProviderCerts;

		/** <p>The strategy to fetch on cache miss and timeout.
		<p>The strategy to fetch on cache miss and timeout. Blocking will block until a response is
 available and ask the async fetch for future requests. Async fetch will return immediately
 with fallback font.

		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>async</code></td><td>0</td><td></td></tr>
<tr><td><code>blocking</code></td><td>1</td><td></td></tr>
</table>
		*/
		public static final int fontProviderFetchStrategy = com.lanviza.sdk.R.attr.fontProviderFetchStrategy;

		/** <p>Total timeout for font retrieval fetch.
		<p>Total timeout for font retrieval fetch.
		  <p>Must be an integer value, such as "<code>100</code>".
*/
		public static final int fontProviderFetchTimeout = com.lanviza.sdk.R.attr.fontProviderFetchTimeout;

		/** <p>The package for the font provider.
		<p>The package for the font provider.
		*/
		public static final int fontProviderPackage = com.lanviza.sdk.R.attr.fontProviderPackage;

		/** <p>The query to fetch the font information.
		<p>The query to fetch the font information.
		*/
		public static final int fontProviderQuery = com.lanviza.sdk.R.attr.fontProviderQuery;

		/**This attribute is IGNORED on TextView
		<p>This attribute is IGNORED on TextView.
 This attribute allows italic/oblique to be declared in the family file referenced by
 {@link android.R.attr#font font}. This value must be either
 italic or normal. If omitted, normal is assumed.
		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>italic</code></td><td>1</td><td></td></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
</table>
		*/
		public static final int fontStyle = com.lanviza.sdk.R.attr.fontStyle;

		/** <p>The variation settings to be applied to the font.
		<p>The variation settings to be applied to the font.
		*/
		public static final int fontVariationSettings = com.lanviza.sdk.R.attr.fontVariationSettings;

		/**This attribute is IGNORED on TextView
		<p>This attribute is IGNORED on TextView.
 This attribute allows specifying the weight for this font. That is, the density of the strokes.
 The higher the value, the stronger the stroke. 400 indicates normal (like regular text) and
 700 indicates bold (like bold text). This value must be an integer between 0 and 1000.
 If omitted, 400 is assumed.
		  <p>Must be an integer value, such as "<code>100</code>".
*/
		public static final int fontWeight = com.lanviza.sdk.R.attr.fontWeight;

		/**This attribute is used to specify the TTC to load the font from
		<p>This attribute is used to specify the TTC to load the font from.
 It is only meant to be used to resolve a font's TTC index in {@link android.R.attr#font font}.
 Cannot be used stand alone.
		  <p>Must be an integer value, such as "<code>100</code>".
*/
		public static final int ttcIndex = com.lanviza.sdk.R.attr.ttcIndex;
	}
	public static final class color {
		/**  The color applied to ripple effects on light backgrounds. 
 */
		public static final int androidx_core_ripple_material_light = com.lanviza.sdk.R.color.androidx_core_ripple_material_light;

		/**  The color applied to text descriptions on light backgrounds. 
 */
		public static final int androidx_core_secondary_text_default_material_light = com.lanviza.sdk.R.color.androidx_core_secondary_text_default_material_light;
		public static final int notification_action_color_filter = com.lanviza.sdk.R.color.notification_action_color_filter;
		public static final int notification_icon_bg_color = com.lanviza.sdk.R.color.notification_icon_bg_color;
	}

	public static final class dimen {
		/**  The padding between an inset button's min touch target and its
         visible background boundaries. 
 */
		public static final int compat_button_inset_horizontal_material = com.lanviza.sdk.R.dimen.compat_button_inset_horizontal_material;

		public static final int compat_button_inset_vertical_material = com.lanviza.sdk.R.dimen.compat_button_inset_vertical_material;

		/**  The horizontal padding used in default, colored, and inset buttons. 
 */
		public static final int compat_button_padding_horizontal_material = com.lanviza.sdk.R.dimen.compat_button_padding_horizontal_material;

		/**  The vertical padding used in default, colored, and inset buttons. 
 */
		public static final int compat_button_padding_vertical_material = com.lanviza.sdk.R.dimen.compat_button_padding_vertical_material;

		/**  Default dimension for control corners. 
 */
		public static final int compat_control_corner_material = com.lanviza.sdk.R.dimen.compat_control_corner_material;

		/**  The maximum height for a notification's large format icon in a low priority template. 
 */
		public static final int compat_notification_large_icon_max_height = com.lanviza.sdk.R.dimen.compat_notification_large_icon_max_height;

		/**  The maximum width for a notification's large format icon in a low priority template. 
 */
		public static final int compat_notification_large_icon_max_width = com.lanviza.sdk.R.dimen.compat_notification_large_icon_max_width;
		public static final int notification_action_icon_size = com.lanviza.sdk.R.dimen.notification_action_icon_size;
		public static final int notification_action_text_size = com.lanviza.sdk.R.dimen.notification_action_text_size;
		public static final int notification_big_circle_margin = com.lanviza.sdk.R.dimen.notification_big_circle_margin;
		public static final int notification_content_margin_start = com.lanviza.sdk.R.dimen.notification_content_margin_start;
		public static final int notification_large_icon_height = com.lanviza.sdk.R.dimen.notification_large_icon_height;
		public static final int notification_large_icon_width = com.lanviza.sdk.R.dimen.notification_large_icon_width;
		public static final int notification_main_column_padding_top = com.lanviza.sdk.R.dimen.notification_main_column_padding_top;
		public static final int notification_media_narrow_margin = com.lanviza.sdk.R.dimen.notification_media_narrow_margin;
		public static final int notification_right_icon_size = com.lanviza.sdk.R.dimen.notification_right_icon_size;
		public static final int notification_right_side_padding_top = com.lanviza.sdk.R.dimen.notification_right_side_padding_top;
		public static final int notification_small_icon_background_padding = com.lanviza.sdk.R.dimen.notification_small_icon_background_padding;
		public static final int notification_small_icon_size_as_large = com.lanviza.sdk.R.dimen.notification_small_icon_size_as_large;
		public static final int notification_subtext_size = com.lanviza.sdk.R.dimen.notification_subtext_size;
		public static final int notification_top_pad = com.lanviza.sdk.R.dimen.notification_top_pad;
		public static final int notification_top_pad_large_text = com.lanviza.sdk.R.dimen.notification_top_pad_large_text;
	}

	public static final class drawable {
		public static final int notification_action_background = com.lanviza.sdk.R.drawable.notification_action_background;
		public static final int notification_bg = com.lanviza.sdk.R.drawable.notification_bg;
		public static final int notification_bg_low = com.lanviza.sdk.R.drawable.notification_bg_low;
		public static final int notification_bg_low_normal = com.lanviza.sdk.R.drawable.notification_bg_low_normal;
		public static final int notification_bg_low_pressed = com.lanviza.sdk.R.drawable.notification_bg_low_pressed;
		public static final int notification_bg_normal = com.lanviza.sdk.R.drawable.notification_bg_normal;
		public static final int notification_bg_normal_pressed = com.lanviza.sdk.R.drawable.notification_bg_normal_pressed;
		public static final int notification_icon_background = com.lanviza.sdk.R.drawable.notification_icon_background;
		public static final int notification_template_icon_bg = com.lanviza.sdk.R.drawable.notification_template_icon_bg;
		public static final int notification_template_icon_low_bg = com.lanviza.sdk.R.drawable.notification_template_icon_low_bg;
		public static final int notification_tile_bg = com.lanviza.sdk.R.drawable.notification_tile_bg;
		public static final int notify_panel_notification_icon_bg = com.lanviza.sdk.R.drawable.notify_panel_notification_icon_bg;
	}

	public static final class id {
		public static final int accessibility_action_clickable_span = com.lanviza.sdk.R.id.accessibility_action_clickable_span;
		public static final int accessibility_custom_action_0 = com.lanviza.sdk.R.id.accessibility_custom_action_0;
		public static final int accessibility_custom_action_1 = com.lanviza.sdk.R.id.accessibility_custom_action_1;
		public static final int accessibility_custom_action_10 = com.lanviza.sdk.R.id.accessibility_custom_action_10;
		public static final int accessibility_custom_action_11 = com.lanviza.sdk.R.id.accessibility_custom_action_11;
		public static final int accessibility_custom_action_12 = com.lanviza.sdk.R.id.accessibility_custom_action_12;
		public static final int accessibility_custom_action_13 = com.lanviza.sdk.R.id.accessibility_custom_action_13;
		public static final int accessibility_custom_action_14 = com.lanviza.sdk.R.id.accessibility_custom_action_14;
		public static final int accessibility_custom_action_15 = com.lanviza.sdk.R.id.accessibility_custom_action_15;
		public static final int accessibility_custom_action_16 = com.lanviza.sdk.R.id.accessibility_custom_action_16;
		public static final int accessibility_custom_action_17 = com.lanviza.sdk.R.id.accessibility_custom_action_17;
		public static final int accessibility_custom_action_18 = com.lanviza.sdk.R.id.accessibility_custom_action_18;
		public static final int accessibility_custom_action_19 = com.lanviza.sdk.R.id.accessibility_custom_action_19;
		public static final int accessibility_custom_action_2 = com.lanviza.sdk.R.id.accessibility_custom_action_2;
		public static final int accessibility_custom_action_20 = com.lanviza.sdk.R.id.accessibility_custom_action_20;
		public static final int accessibility_custom_action_21 = com.lanviza.sdk.R.id.accessibility_custom_action_21;
		public static final int accessibility_custom_action_22 = com.lanviza.sdk.R.id.accessibility_custom_action_22;
		public static final int accessibility_custom_action_23 = com.lanviza.sdk.R.id.accessibility_custom_action_23;
		public static final int accessibility_custom_action_24 = com.lanviza.sdk.R.id.accessibility_custom_action_24;
		public static final int accessibility_custom_action_25 = com.lanviza.sdk.R.id.accessibility_custom_action_25;
		public static final int accessibility_custom_action_26 = com.lanviza.sdk.R.id.accessibility_custom_action_26;
		public static final int accessibility_custom_action_27 = com.lanviza.sdk.R.id.accessibility_custom_action_27;
		public static final int accessibility_custom_action_28 = com.lanviza.sdk.R.id.accessibility_custom_action_28;
		public static final int accessibility_custom_action_29 = com.lanviza.sdk.R.id.accessibility_custom_action_29;
		public static final int accessibility_custom_action_3 = com.lanviza.sdk.R.id.accessibility_custom_action_3;
		public static final int accessibility_custom_action_30 = com.lanviza.sdk.R.id.accessibility_custom_action_30;
		public static final int accessibility_custom_action_31 = com.lanviza.sdk.R.id.accessibility_custom_action_31;
		public static final int accessibility_custom_action_4 = com.lanviza.sdk.R.id.accessibility_custom_action_4;
		public static final int accessibility_custom_action_5 = com.lanviza.sdk.R.id.accessibility_custom_action_5;
		public static final int accessibility_custom_action_6 = com.lanviza.sdk.R.id.accessibility_custom_action_6;
		public static final int accessibility_custom_action_7 = com.lanviza.sdk.R.id.accessibility_custom_action_7;
		public static final int accessibility_custom_action_8 = com.lanviza.sdk.R.id.accessibility_custom_action_8;
		public static final int accessibility_custom_action_9 = com.lanviza.sdk.R.id.accessibility_custom_action_9;
		public static final int action_container = com.lanviza.sdk.R.id.action_container;
		public static final int action_divider = com.lanviza.sdk.R.id.action_divider;
		public static final int action_image = com.lanviza.sdk.R.id.action_image;
		public static final int action_text = com.lanviza.sdk.R.id.action_text;
		public static final int actions = com.lanviza.sdk.R.id.actions;
		public static final int async = com.lanviza.sdk.R.id.async;
		public static final int blocking = com.lanviza.sdk.R.id.blocking;
		public static final int chronometer = com.lanviza.sdk.R.id.chronometer;
		public static final int dialog_button = com.lanviza.sdk.R.id.dialog_button;
		public static final int forever = com.lanviza.sdk.R.id.forever;
		public static final int icon = com.lanviza.sdk.R.id.icon;
		public static final int icon_group = com.lanviza.sdk.R.id.icon_group;
		public static final int info = com.lanviza.sdk.R.id.info;
		public static final int italic = com.lanviza.sdk.R.id.italic;
		public static final int line1 = com.lanviza.sdk.R.id.line1;
		public static final int line3 = com.lanviza.sdk.R.id.line3;
		public static final int normal = com.lanviza.sdk.R.id.normal;
		public static final int notification_background = com.lanviza.sdk.R.id.notification_background;
		public static final int notification_main_column = com.lanviza.sdk.R.id.notification_main_column;
		public static final int notification_main_column_container = com.lanviza.sdk.R.id.notification_main_column_container;
		public static final int right_icon = com.lanviza.sdk.R.id.right_icon;
		public static final int right_side = com.lanviza.sdk.R.id.right_side;
		public static final int tag_accessibility_actions = com.lanviza.sdk.R.id.tag_accessibility_actions;
		public static final int tag_accessibility_clickable_spans = com.lanviza.sdk.R.id.tag_accessibility_clickable_spans;
		public static final int tag_accessibility_heading = com.lanviza.sdk.R.id.tag_accessibility_heading;
		public static final int tag_accessibility_pane_title = com.lanviza.sdk.R.id.tag_accessibility_pane_title;
		public static final int tag_screen_reader_focusable = com.lanviza.sdk.R.id.tag_screen_reader_focusable;
		public static final int tag_transition_group = com.lanviza.sdk.R.id.tag_transition_group;
		public static final int tag_unhandled_key_event_manager = com.lanviza.sdk.R.id.tag_unhandled_key_event_manager;
		public static final int tag_unhandled_key_listeners = com.lanviza.sdk.R.id.tag_unhandled_key_listeners;
		public static final int text = com.lanviza.sdk.R.id.text;
		public static final int text2 = com.lanviza.sdk.R.id.text2;
		public static final int time = com.lanviza.sdk.R.id.time;
		public static final int title = com.lanviza.sdk.R.id.title;
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum = com.lanviza.sdk.R.integer.status_bar_notification_info_maxnum;
	}

	public static final class layout {
		public static final int custom_dialog = com.lanviza.sdk.R.layout.custom_dialog;
		public static final int notification_action = com.lanviza.sdk.R.layout.notification_action;
		public static final int notification_action_tombstone = com.lanviza.sdk.R.layout.notification_action_tombstone;
		public static final int notification_template_custom_big = com.lanviza.sdk.R.layout.notification_template_custom_big;
		public static final int notification_template_icon_group = com.lanviza.sdk.R.layout.notification_template_icon_group;
		public static final int notification_template_part_chronometer = com.lanviza.sdk.R.layout.notification_template_part_chronometer;
		public static final int notification_template_part_time = com.lanviza.sdk.R.layout.notification_template_part_time;
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = com.lanviza.sdk.R.string.status_bar_notification_info_overflow;
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification;
		public static final int TextAppearance_Compat_Notification_Info = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Info;
		public static final int TextAppearance_Compat_Notification_Line2 = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Line2;
		public static final int TextAppearance_Compat_Notification_Time = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Time;
		public static final int TextAppearance_Compat_Notification_Title = com.lanviza.sdk.R.style.TextAppearance_Compat_Notification_Title;
		public static final int Widget_Compat_NotificationActionContainer = com.lanviza.sdk.R.style.Widget_Compat_NotificationActionContainer;
		public static final int Widget_Compat_NotificationActionText = com.lanviza.sdk.R.style.Widget_Compat_NotificationActionText;
	}

	public static final class styleable {
          public static final int[] GradientColor = com.lanviza.sdk.R.styleable.GradientColor;
  /**
    If specified, defines the outer radius for a radial gradient.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:gradientRadius
  */
 public static final int GradientColor_android_gradientRadius = com.lanviza.sdk.R.styleable.GradientColor_android_gradientRadius;
  /**
    If specified, defines the end X coordinate for a linear or sweep gradient.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:endX
  */
 public static final int GradientColor_android_endX = com.lanviza.sdk.R.styleable.GradientColor_android_endX;
  /**
    If specified, defines the center X coordinate for sweep and linear gradients.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:centerX
  */
 public static final int GradientColor_android_centerX = com.lanviza.sdk.R.styleable.GradientColor_android_centerX;
  /**
    If specified, defines the start X coordinate for a linear or sweep gradient.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:startX
  */
 public static final int GradientColor_android_startX = com.lanviza.sdk.R.styleable.GradientColor_android_startX;
  /**
    If specified, defines the end Y coordinate for a linear or sweep gradient.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:endY
  */
 public static final int GradientColor_android_endY = com.lanviza.sdk.R.styleable.GradientColor_android_endY;
  /**
    Defines the type of gradient. One of
<ul>
    <li><var>linear</var> Linear gradient</li>
    <li><var>radial</var> Radial (or circular) gradient</li>
    <li><var>sweep</var> Sweep (or angled) gradient</li>
</ul>
		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>linear</code></td><td>0</td><td></td></tr>
<tr><td><code>radial</code></td><td>1</td><td></td></tr>
<tr><td><code>sweep</code></td><td>2</td><td></td></tr>
</table>

   @attr description
   @attr name android:type
  */
 public static final int GradientColor_android_type = com.lanviza.sdk.R.styleable.GradientColor_android_type;
  /**
    If specified, defines the start Y coordinate for a linear or sweep gradient.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:startY
  */
 public static final int GradientColor_android_startY = com.lanviza.sdk.R.styleable.GradientColor_android_startY;
  /**
    If specified, defines the end color for the gradient.
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		  		  <p>May be a reference to another resource, in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"</p>


   @attr description
   @attr name android:endColor
  */
 public static final int GradientColor_android_endColor = com.lanviza.sdk.R.styleable.GradientColor_android_endColor;
  /**
    If specified, defines the tile mode for the gradient.
The tile mode is specified as follows:
<ul>
    <li><var>clamp</var> Replicate the edge color if the shader draws
        outside of its original bounds</li>
    <li><var>repeat</var> Repeat the shader's image horizontally
        and vertically</li>
    <li><var>mirror</var> Repeat the shader's image horizontally
        and vertically, alternating mirror images
        so that adjacent images always seam</li>
</ul>
		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>clamp</code></td><td>0</td><td></td></tr>
<tr><td><code>repeat</code></td><td>1</td><td></td></tr>
<tr><td><code>mirror</code></td><td>2</td><td></td></tr>
</table>

   @attr description
   @attr name android:tileMode
  */
 public static final int GradientColor_android_tileMode = com.lanviza.sdk.R.styleable.GradientColor_android_tileMode;
  /**
    If specified, defines the center color for the gradient.
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		  		  <p>May be a reference to another resource, in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"</p>


   @attr description
   @attr name android:centerColor
  */
 public static final int GradientColor_android_centerColor = com.lanviza.sdk.R.styleable.GradientColor_android_centerColor;
  /**
    If specified, defines the center Y coordinate for sweep and linear gradients.
		  <p>This may be an <strong>dimension</strong>,
which is a floating point number appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
This may also be a reference to a <a href="@dimen">dimension
resource</a> or theme attribute.</p>


   @attr description
   @attr name android:centerY
  */
 public static final int GradientColor_android_centerY = com.lanviza.sdk.R.styleable.GradientColor_android_centerY;
  /**
    If specified, defines the start color for the gradient.
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		  		  <p>May be a reference to another resource, in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"</p>


   @attr description
   @attr name android:startColor
  */
 public static final int GradientColor_android_startColor = com.lanviza.sdk.R.styleable.GradientColor_android_startColor;
          public static final int[] GradientColorItem = com.lanviza.sdk.R.styleable.GradientColorItem;
  /**
                	Defines the color specified for the item.
                	
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		  		  <p>May be a reference to another resource, in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"</p>


   @attr description
   @attr name android:color
  */
 public static final int GradientColorItem_android_color = com.lanviza.sdk.R.styleable.GradientColorItem_android_color;
  /**
   Defines the position in the gradient of the item.
		  
  */
  public static final int GradientColorItem_android_offset = com.lanviza.sdk.R.styleable.GradientColorItem_android_offset;
          public static final int[] ColorStateListItem = com.lanviza.sdk.R.styleable.ColorStateListItem;
  /**
                  Floating point value that controls the alpha value applied to the color.  
		  <p>Must be a floating point value, such as "<code>1.2</code>".
		  
   @attr description
   @attr name android:alpha
  */
 public static final int ColorStateListItem_android_alpha = com.lanviza.sdk.R.styleable.ColorStateListItem_android_alpha;
  /**
                  Color to use.  
		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		  
   @attr description
   @attr name android:color
  */
 public static final int ColorStateListItem_android_color = com.lanviza.sdk.R.styleable.ColorStateListItem_android_color;
  /**
   Additional alpha multiplier to apply.  
		  <p>Must be a floating point value, such as "<code>1.2</code>".
		  
   @attr description
   @attr name alpha
  */
  public static final int ColorStateListItem_alpha = com.lanviza.sdk.R.styleable.ColorStateListItem_alpha;
          /**
             Attributes that can be used with a FontFamily.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #FontFamily_fontProviderAuthority com.lanviza.sdk:fontProviderAuthority}</code></td><td>This indicates the provider used in font retrieval request.</td></tr>
<tr><td><code>{@link #FontFamily_fontProviderCerts com.lanviza.sdk:fontProviderCerts}</code></td><td>The sets of hashes for the font provider to verify that the responding
 provider is legitimate.</td></tr>
<tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.lanviza.sdk:fontProviderFetchStrategy}</code></td><td>The strategy to fetch on cache miss and timeout.</td></tr>
<tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.lanviza.sdk:fontProviderFetchTimeout}</code></td><td>Total timeout for font retrieval fetch.</td></tr>
<tr><td><code>{@link #FontFamily_fontProviderPackage com.lanviza.sdk:fontProviderPackage}</code></td><td>The package for the font provider.</td></tr>
<tr><td><code>{@link #FontFamily_fontProviderQuery com.lanviza.sdk:fontProviderQuery}</code></td><td>The query to fetch the font information.</td></tr>
</table>
@see #FontFamily_fontProviderAuthority
@see #FontFamily_fontProviderCerts
@see #FontFamily_fontProviderFetchStrategy
@see #FontFamily_fontProviderFetchTimeout
@see #FontFamily_fontProviderPackage
@see #FontFamily_fontProviderQuery
         */
public static final int[] FontFamily = com.lanviza.sdk.R.styleable.FontFamily;
          /**
            This indicates the provider used in font retrieval request.
	          <p>This indicates the provider used in font retrieval request. Can be font provider's
 authority, or an identifier so it can be configured in a certs file where the authority
 is mapped to lists of hashes, signed by CA.
          
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderAuthority
  */
  public static final int FontFamily_fontProviderAuthority = com.lanviza.sdk.R.styleable.FontFamily_fontProviderAuthority;
          /**
            The sets of hashes for the font provider to verify that the responding
 provider is legitimate.
	          <p>The sets of hashes for the font provider to verify that the responding
 provider is legitimate. Each list of hashes is separated by | and each hash is
 separated by ,.
          
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderCerts
  */
  public static final int FontFamily_fontProviderCerts = com.lanviza.sdk.R.styleable.FontFamily_fontProviderCerts;
          /**
            The strategy to fetch on cache miss and timeout.
	          <p>The strategy to fetch on cache miss and timeout. Blocking will block until a response is
 available and ask the async fetch for future requests. Async fetch will return immediately
 with fallback font.
          		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>async</code></td><td>0</td><td></td></tr>
<tr><td><code>blocking</code></td><td>1</td><td></td></tr>
</table>
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderFetchStrategy
  */
  public static final int FontFamily_fontProviderFetchStrategy = com.lanviza.sdk.R.styleable.FontFamily_fontProviderFetchStrategy;
          /**
            Total timeout for font retrieval fetch.
	          <p>Total timeout for font retrieval fetch.
          		  <p>Must be an integer value, such as "<code>100</code>".
		  
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderFetchTimeout
  */
  public static final int FontFamily_fontProviderFetchTimeout = com.lanviza.sdk.R.styleable.FontFamily_fontProviderFetchTimeout;
          /**
            The package for the font provider.
	          <p>The package for the font provider.
          
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderPackage
  */
  public static final int FontFamily_fontProviderPackage = com.lanviza.sdk.R.styleable.FontFamily_fontProviderPackage;
          /**
            The query to fetch the font information.
	          <p>The query to fetch the font information.
          
   <p>This symbol must be used with <code>{@link #FontFamily FontFamily}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontProviderQuery
  */
  public static final int FontFamily_fontProviderQuery = com.lanviza.sdk.R.styleable.FontFamily_fontProviderQuery;
          public static final int[] FontFamilyFont = com.lanviza.sdk.R.styleable.FontFamilyFont;
          /**
            This attribute is used to hold a resource id of a font file
	          <p>This attribute is used to hold a resource id of a font file. It is only meant to be used to
 resolve a font's ID in FontFamily, DownloadableFonts, or AppCompatTextView. Cannot be used
 stand alone.
          		  <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
 
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name android:font
  */
 public static final int FontFamilyFont_android_font = com.lanviza.sdk.R.styleable.FontFamilyFont_android_font;
  /**
            The weight of the font in the range 0 (thin) to 1000 (extra black).
	          <p>The weight of the font in the range 0 (thin) to 1000 (extra black).
Recommended weight values are multiples of 100.

This value shouldn't be confused with TextView's fontWeight attribute which
modifies the given font's weight.

		  <p>Must be an integer value, such as "<code>100</code>".
		  
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name android:fontWeight
  */
 public static final int FontFamilyFont_android_fontWeight = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontWeight;
  /**
            The style of the given font file
	          <p>The style of the given font file.

This value shouldn't be confused with TextView's textFontStyle attribute.

		  <p>Must be one of the following constant values.</p>
		<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>italic</code></td><td>1</td><td></td></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
</table>
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name android:fontStyle
  */
 public static final int FontFamilyFont_android_fontStyle = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontStyle;
  /**
            The index of the font in the ttc font file.
	          <p>The index of the font in the ttc font file.
          		  <p>Must be an integer value, such as "<code>100</code>".
		  
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name android:ttcIndex
  */
 public static final int FontFamilyFont_android_ttcIndex = com.lanviza.sdk.R.styleable.FontFamilyFont_android_ttcIndex;
  /**
            The variation settings to be applied to the font.
	          <p>The variation settings to be applied to the font.
 The string should be in the following format:
 &lt;familyName>:&lt;idvalue>;&lt;idvalue2>...&lt;idvalueN>
          
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name android:fontVariationSettings
  */
  public static final int FontFamilyFont_android_fontVariationSettings = com.lanviza.sdk.R.styleable.FontFamilyFont_android_fontVariationSettings;
          /**
            This attribute is used to hold a resource id of a font file
	          <p>This attribute is used to hold a resource id of a font file. It is only meant to be used to
 resolve a font's ID in a &lt;font> tag when the font file itself is not in the font
 folder, but in the drawable or raw folder in res. Cannot be used stand alone.
          		  <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
 
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:font
  */
  public static final int FontFamilyFont_font = com.lanviza.sdk.R.styleable.FontFamilyFont_font;
          /**
            The weight of the font.
          
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontWeight
  */
  public static final int FontFamilyFont_fontWeight = com.lanviza.sdk.R.styleable.FontFamilyFont_fontWeight;
          /**
            The style of the font, normal or italic
          
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontStyle
  */
  public static final int FontFamilyFont_fontStyle = com.lanviza.sdk.R.styleable.FontFamilyFont_fontStyle;
          /**
            The index of the font to load from the TTC collection
          
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:ttcIndex
  */
  public static final int FontFamilyFont_ttcIndex = com.lanviza.sdk.R.styleable.FontFamilyFont_ttcIndex;
          /**
            The variation settings to be applied to the font.
          
   <p>This symbol must be used with <code>{@link #FontFamilyFont FontFamilyFont}</code>
   as an attribute.</p>
   
   @attr description
   @attr name com.lanviza.sdk:fontVariationSettings
  */
  public static final int FontFamilyFont_fontVariationSettings = com.lanviza.sdk.R.styleable.FontFamilyFont_fontVariationSettings;
      }
}
