package com.game.config;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GameApp;

/**
 * Static colour tables plus stage-coordinate helpers. Any first use of a member runs the static
 * block below, so GameApp.getAssets() must already be usable when this class is first touched.
 */
public class ThemeColors {
	/** 13 preset palettes of three hex colors each. */
	public static String palettes[][] = {
			// 0
			{ "f1d763",//yellow
			  "ef95c6",//pink
			  "36ce44",//green
			},
			// 1
			{ "f5ac4e",//orange
			  "65d39b",//mint
			  "e590a0",//pink
			},
			// 2
			{ "f5c67b",//tan
			  "e38dab",//pink
			  "ae99dc",//mauve
			},
			// 3
			{ "fee271",//yellow
			  "faa6d4",//pink
			  "a4d6ff",//ice blue
			},
			// 4
			{ "f5ed8a",//yellow
			  "e0a6ca",//rose
			  "a4d6ff",//ice blue
			},
			// 5
			{ "f28050",//coral
			  "aaaaaa",//gray
			  "f2d154",//gold
			},
			// 6
			{ "70d341",//green
			  "b45ab2",//purple
			  "e1c664",//gold
			},
			// 7
			{ "ffb9b8",//blush
			  "c49cff",//lavender
			  "72f493",//neon green
			},
			// 8
			{ "9f71a1",//mauve
			  "7f6aa5",//slate
			  "c886a8",//dusty rose
			},
			// 9
			{ "956b4e",//brown
			  "707070",//dark gray
			  "9f53a6",//purple
			},
			// 10
			{ "ffcc93",//peach
			  "cba1ec",//lilac
			  "cccccc",//silver
			},
			// 11
			{ "f2f2dd",//cream
			  "f2f2dd",//cream
			  "f2f2dd",//cream
			},
			// 12
			{ "f1d763",//yellow
			  "eb4034",//red
			  "a534eb",//violet
			},
	};

	/** 10 RGB accent colors. */
	public static float[][] accentColors = {
			{0.84705883f, 0.49803922f, 0.3254902f},
			{0.72156864f, 0.60784316f, 0.9882353f},
			{0.9607843f, 0.9607843f, 0.9607843f},
			{0.28627452f, 0.28627452f, 0.28627452f},
			{0.7882353f, 0.44313726f, 1.0627451f},
			{0.9372549f, 0.8509804f, 0.42745098f},
			{0.7019608f, 0.8352941f, 0.99607843f},
			{0.48235294f, 0.8039216f, 0.31764707f},
			{0.7411765f, 0.18431373f, 0.28627452f},
			{0.1764706f, 0.2784314f, 0.654902f},
	};

	/**
	 * RGB colors per palette:
	 *   [paletteIndex][slot]  -> float[3] {r, g, b}
	 */
	public static float[][][] themeColors = {
			// ── palette 0 ───────────────────────────────────────────────
			{
					{0.91764706f, 0.84705883f, 0.43137255f},
					{0.8509804f, 0.5882353f, 0.76862746f},
					{0.5803922f, 0.8235294f, 0.3137255f},
			},
			// ── palette 1 ───────────────────────────────────────────────
			{
					{0.6039216f, 0.41568628f, 0.18431373f},
					{0.33333334f, 0.5019608f, 0.38039216f},
					{0.54509807f, 0.29803923f, 0.34901962f},
			},
			// ── palette 2 ───────────────────────────────────────────────
			{
					{0.9098039f, 0.77254903f, 0.49411765f},
					{0.80784315f, 0.54901963f, 0.65882355f},
					{0.654902f, 0.59607846f, 0.8509804f},
			},
			// ── palette 3 ───────────────────────────────────────────────
			{
					{0.9647059f, 0.88235295f, 0.47058824f},
					{0.8980392f, 0.64705884f, 0.81960785f},
					{0.7019608f, 0.8352941f, 0.99215686f},
			},
			// ── palette 4 ───────────────────────────────────────────────
			{
					{0.99607843f, 0.9882353f, 0.7372549f},
					{0.9764706f, 0.9137255f, 0.9137255f},
					{0.83137256f, 0.8392157f, 0.9137255f},
			},
			// ── palette 5 ───────────────────────────────────────────────
			{
					{0.8392157f, 0.4862745f, 0.31764707f},
					{0.6745098f, 0.6745098f, 0.6745098f},
					{0.9137255f, 0.8156863f, 0.36862746f},
			},
			// ── palette 6 ───────────────────────────────────────────────
			{
					{0.5803922f, 0.8235294f, 0.3137255f},
					{0.62352943f, 0.3529412f, 0.68235296f},
					{0.8509804f, 0.77254903f, 0.41568628f},
			},
			// ── palette 7 ───────────────────────────────────────────────
			{
					{0.92941177f, 0.72156864f, 0.7176471f},
					{0.72156864f, 0.60784316f, 0.9882353f},
					{0.6431373f, 0.95686275f, 0.5921569f},
			},
			// ── palette 8 ───────────────────────────────────────────────
			{
					{0.6745098f, 0.54901963f, 0.6901961f},
					{0.80784315f, 0.70980394f, 0.85882354f},
					{0.9254902f, 0.7921569f, 0.8235294f},
			},
			// ── palette 9 ───────────────────────────────────────────────
			{
					{0.5372549f, 0.41960785f, 0.3137255f},
					{0.4392157f, 0.4392157f, 0.4392157f},
					{0.5529412f, 0.32941177f, 0.63529414f},
			},
			// ── palette 10 ──────────────────────────────────────────────
			{
					{0.94509804f, 0.7921569f, 0.5803922f},
					{0.74509805f, 0.62352943f, 0.9098039f},
					{0.8f, 0.8f, 0.8f},
			},
			// ── palette 11 ──────────────────────────────────────────────
			{
					{1.0f, 1.0f, 0.9411765f},
					{0.8980392f, 0.8980392f, 0.89411765f},
					{1.0f, 1.0f, 0.94509804f},
			},
			// ── palette 12 ──────────────────────────────────────────────
			{
					{0.9019608f, 0.84705883f, 0.32941177f},
					{0.79607844f, 0.28627452f, 0.28627452f},
					{0.78431374f, 0.23921569f, 0.77254903f},
			},
	};

	/** Grayscale shader, built once at class-load time. */
	public static final ShaderProgram grayscaleShader;

	/**
	 * Only ever copied, never changed, so each helper returns a new vector that callers may keep
	 * or modify without affecting later calls.
	 */
	private static final Vector2 SCRATCH = new Vector2();

	/**
	 * Converts an offset from the actor's aligned point to stage coordinates.
	 *
	 * @param grp   the actor to convert from
	 * @param xReal x offset
	 * @param yReal y offset
	 * @param align alignment
	 * @return stage coordinates
	 */
	public static Vector2 localToStageOffset(Actor grp, float xReal, float yReal, int align) {
		Vector2 vec = SCRATCH.cpy();
		// getX(align) minus getX() is the aligned point's position inside the actor. For example,
		// an actor at x=100 with width 40 and Align.center gives 120-100=20, so xReal=5 gives
		// local x 25.
		vec.set(grp.getX(align) + xReal - grp.getX(), grp.getY(align) + yReal - grp.getY());
		// localToStageCoordinates walks the parent chain and writes the result into vec, so the
		// returned value is that same copy.
		return grp.localToStageCoordinates(vec);
	}

	/**
	 * Converts the actor's aligned point to stage coordinates.
	 *
	 * @param grp   the actor to convert from
	 * @param align alignment
	 * @return stage coordinates
	 */
	public static Vector2 localToStageOrigin(Actor grp, int align) {
		Vector2 vec = SCRATCH.cpy();
		// This is the same conversion with a zero offset: the aligned point itself in local space,
		// for example 20 for a centred actor 40 wide.
		vec.set(grp.getX(align) - grp.getX(), grp.getY(align) - grp.getY());
		return grp.localToStageCoordinates(vec);
	}

	// ────────────────────────────────────────────────────────────────────────

	static {
		// This runs once, when the class is initialised, so the shader is shared by every user of
		// grayscaleShader.
		grayscaleShader = GameApp.getAssets().getShader("grayscale");
	}

}
