/*
 * Draws root views onto a shared canvas for a screenshot while changing the live view tree for the
 * length of each draw. collectMasks inserts mirror views beside surface, texture and web views,
 * makes password text or all edit-text text transparent, and sets the alpha of views with hidden
 * ids to zero. Each change records a Restorable that drawMasked undoes in a finally block after
 * v.draw. applyMasks can hand the drawing to a CanvasDrawer, and it adds each view's prefixed
 * ViewInfos to the caller's regions list.
 */
package com.lanviza.capture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.InputType;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.recording.capture.mirror.AlphaRestorer;
import com.lanviza.recording.capture.mirror.CanvasDrawer;
import com.lanviza.recording.capture.mirror.GLSurfaceMirror;
import com.lanviza.recording.capture.mirror.MirrorRestorer;
import com.lanviza.recording.capture.mirror.Restorable;
import com.lanviza.recording.capture.mirror.TextColorRestorer;
import com.lanviza.recording.capture.mirror.TextureViewMirror;
import com.lanviza.recording.capture.mirror.WebViewMirror;
import com.lanviza.recording.capture.mirror.WillNotDrawRestorer;
import com.lanviza.capture2.ViewInfo;
import com.lanviza.capture2.ViewUtils;
import com.lanviza.constants.ApiUtils.ReflectionClassNames;

import java.util.ArrayList;
import java.util.List;

public class ViewMasker {
	private final Canvas canvas;
	private final List<View> views;
	private final List<ViewInfo> regions;
	private final ViewHider hider;
	private final CaptureOptions settings;
	/**
	 * A view matches when its input type contains every bit of one combination, for example
	 * TYPE_CLASS_TEXT together with TYPE_TEXT_VARIATION_PASSWORD.
	 */
	private final static int PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	private final static int NUMBER_PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
	/**
	 * Alpha 0 hides the glyphs while the view keeps its size and layout.
	 */
	private final static int TRANSPARENT = Color.argb(0, 0, 0, 0);

	public ViewMasker(Canvas canvas, final List<View> views, final List<ViewInfo> regions, ViewHider hider, CaptureOptions settings) {
		this.canvas = canvas;
		this.views = views;
		this.regions = regions;
		this.hider = hider;
		this.settings = settings;
	}

	/**
	 * With postDraw, drawing is deferred: postDraw receives a drawer that first runs any inner
	 * drawer and then the views. regions is only appended to, never cleared here.
	 */
	public void applyMasks(CanvasDrawer postDraw) {
		if (postDraw != null) {
			postDraw.draw(canvas, new CanvasDrawer() {
				@Override
				public void draw(Canvas canvas, CanvasDrawer postDraw) {
					if (postDraw != null) {
						postDraw.draw(canvas, null);
					}

					for (View v : views) {
						drawMasked(canvas, hider, v);
						regions.addAll(ViewUtils.findPrefixedViewInfos(v));
					}
				}
			});
		} else {
			for (View v : views) {
				drawMasked(canvas, hider, v);
				regions.addAll(ViewUtils.findPrefixedViewInfos(v));
			}
		}
	}

	private void drawMasked(Canvas canvas, ViewHider hider, final View v) {

		// A hidden root is not drawn, but applyMasks still adds its regions.
		if (hider.isHiddenView(v)) {
			//skip it
			return;
		}

		// Translates to the view's position on screen, so several roots land in the right places
		// on one canvas; setMatrix replaces the previous root's translation.
		int[] location = new int[2];
		final Matrix customMatrix = new Matrix();
		v.getLocationOnScreen(location);
		customMatrix.setTranslate(location[0], location[1]);
		canvas.setMatrix(customMatrix);

		MaskResult maskResult = collectMasks(v, hider, null);
		try {

			v.draw(canvas);

		} finally {

			// Restoring in finally puts the tree back even if draw throws.
			restoreActions(maskResult);
		}
	}

	private void restoreActions(MaskResult maskResult) {

		for (Restorable r : maskResult.actions) {

			r.restore();
		}
	}

	private MaskResult collectMasks(View view, ViewHider hider, final CaptureCallback callback) {

		MaskResult maskResult = new MaskResult();

		for (final SurfaceView surfaceView : ViewUtils.findAllOfType(view, SurfaceView.class)) {

			if (hider.isHiddenView(surfaceView)) continue;

			// Lets the view's own drawing run during capture; the restorer sets the flag back
			// afterwards.
			if (surfaceView.willNotDraw()) {

				surfaceView.setWillNotDraw(false);

				WillNotDrawRestorer restorer = new WillNotDrawRestorer(surfaceView);
				maskResult.actions.add(restorer);
			}

			// The cast assumes the surface's parent is a ViewGroup.
			ViewGroup group = (ViewGroup) surfaceView.getParent();

			if (surfaceView instanceof GLSurfaceView) {

				int glIndex = ViewUtils.indexInParent(surfaceView);

				GLSurfaceMirror glSurfaceMirror = new GLSurfaceMirror(
						surfaceView.getContext(), (GLSurfaceView) surfaceView);

				glSurfaceMirror.layout(surfaceView.getLeft(), surfaceView
						.getTop(), surfaceView.getRight(), surfaceView
						.getBottom());

				glSurfaceMirror.invalidate();

				glSurfaceMirror.setWillNotDraw(false);

				// At index + 1 the mirror is drawn right after the original within the same
				// parent.
				group.addView(glSurfaceMirror, glIndex + 1);

				MirrorRestorer restorer = new MirrorRestorer(glSurfaceMirror);
				maskResult.actions.add(restorer);
			}

			// a specific surface view class that is mirrored without a source view
			if (surfaceView.getClass().getName().equals(ReflectionClassNames.mirroredSurfaceView)) {

				// This mirror gets a null source, unlike the GLSurfaceView case above.
				ViewGroup pgroup = (ViewGroup) surfaceView.getParent();
				int glViewIndex = ViewUtils.indexInParent(surfaceView);

				GLSurfaceMirror glSurfaceMirror = new GLSurfaceMirror(surfaceView.getContext());

				glSurfaceMirror.setSource(null);
				glSurfaceMirror.layout(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());
				pgroup.addView(glSurfaceMirror, glViewIndex+1);

				glSurfaceMirror.invalidate();

				MirrorRestorer restorer = new MirrorRestorer(glSurfaceMirror);
				maskResult.actions.add(restorer);
			}
		}

		// The version check guards TextureView, which this code uses only from ICE_CREAM_SANDWICH
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			for (final TextureView textureView : ViewUtils.findAllOfType(view, TextureView.class)) {

				if (hider.isHiddenView(textureView)) continue;

				ViewGroup group = (ViewGroup) textureView.getParent();
				int textureViewIndex = ViewUtils.indexInParent(textureView);
				TextureViewMirror textureViewMirror = new TextureViewMirror(textureView.getContext());
				textureViewMirror.setSource(textureView);

				textureViewMirror.layout(textureView.getLeft(),
						textureView.getTop(),
						textureView.getRight(),
						textureView.getBottom());

				group.addView(textureViewMirror, textureViewIndex + 1);

				textureViewMirror.invalidate();

				maskResult.actions.add(new MirrorRestorer(textureViewMirror));
			}
		}

		for (final WebView webView : ViewUtils.findAllOfType(view, WebView.class)) {

			if (hider.isHiddenView(webView)) continue;

			ViewGroup group = (ViewGroup) webView.getParent();
			int webViewIndex = ViewUtils.indexInParent(webView);

			WebViewMirror webViewMirror = new WebViewMirror(webView.getContext());
			webViewMirror.setSource(webView);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Copies the scroll offsets so the mirror shows the same scrolled area as the
				// WebView.
				webViewMirror.setScrollX(webView.getScrollX());
				webViewMirror.setScrollY(webView.getScrollY());
			}

			webViewMirror.layout(webView.getLeft(),
					webView.getTop(),
					webView.getRight(),
					webView.getBottom());

			group.addView(webViewMirror, webViewIndex + 1);

			webViewMirror.invalidate();

			maskResult.actions.add(new MirrorRestorer(webViewMirror));
		}

		if (settings.shouldRefreshAppBarLayout()) {
			for (final LinearLayout linearLayout : ViewUtils.findAllOfType(view, LinearLayout.class)) {

				if (linearLayout.getClass().getName().compareTo("android.support.design.widget.AppBarLayout") == 0) {

					// Switches the layer to hardware and straight back to the saved type, so no
					// restorer is needed.
					int layerType = linearLayout.getLayerType();
					linearLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					linearLayout.setLayerType(layerType, null);
				}
			}
		}

		// The two branches are exclusive: this one hides only visible password-type TextViews, and
		// EditTexts count as TextViews here.
		if (!settings.shouldHideAllEditTexts()) {

			for (final TextView textView : ViewUtils.findAllOfType(view, TextView.class)) {

				if (((textView.getInputType() & PASSWORD_INPUT_TYPE) == PASSWORD_INPUT_TYPE
						|| (textView.getInputType() & NUMBER_PASSWORD_INPUT_TYPE) == NUMBER_PASSWORD_INPUT_TYPE) &&
						textView.getVisibility() == View.VISIBLE) {

					TextColorRestorer restorer = new TextColorRestorer(textView);
					textView.setTextColor(TRANSPARENT);
					maskResult.actions.add(restorer);
				}
			}
		}

		// Hides every visible EditText, whatever its input type.
		if (settings.shouldHideAllEditTexts()) {

			for (EditText editText : ViewUtils.findAllOfType(view, EditText.class)) {

				if (editText.getVisibility() == View.VISIBLE) {

					TextColorRestorer restorer = new TextColorRestorer(editText);
					editText.setTextColor(TRANSPARENT);
					maskResult.actions.add(restorer);
				}
			}
		}

		if (settings.shouldInvalidateBackgrounds()) {

			// force backgrounds to redraw their current state
			for (ViewGroup v : ViewUtils.findAllOfType(view, ViewGroup.class)) {
				Drawable background = v.getBackground();

				if (background != null) {
					// invalidateSelf changes no state, so nothing is added to be restored.
					background.invalidateSelf();
				}
			}
		}

		if (settings.isNativeScript()) {

			for (View v : ViewUtils.findAllOfType(view, View.class)) {

				String className = v.getClass().getName();

				if (className.startsWith("org.nativescript.widgets.")) {

					v.invalidate();
				}
			}
		}

		// Views with hidden ids keep their layout but draw at alpha 0 until AlphaRestorer runs.
		for (int id : hider.getHiddenIds()) {

			for (View hidden : ViewUtils.findViewsById(view, id)) {

				AlphaRestorer restorer = new AlphaRestorer(hidden);
				hidden.setAlpha(0);
				maskResult.actions.add(restorer);
			}
		}

		return maskResult;
	}

	/**
	 * Collects the undo actions for one root's draw in the order they were added; restoreActions
	 * runs them in that same order.
	 */
	private static class MaskResult {

		public List<Restorable> actions = new ArrayList<Restorable>();
	}
}
