package app.template;

/**
 * Where the meme canvas's text goes (TextTemplate). T1_X_Y: one line, X its place on the picture
 * (T top, B bottom), Y the line (T the title, B the subtitle). T2_T_B: the title at the top and
 * the subtitle at the bottom.
 */
public enum TemplateType {
    T1_T_T,
    T1_T_B,
    T1_B_T,
    T1_B_B,
    T2_T_B
}
