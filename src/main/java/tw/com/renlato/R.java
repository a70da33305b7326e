package tw.com.renlato;

/**
 *  Wrapper class for the resource directory
 */
@SuppressWarnings("all")
public final class R {

  private R() {}

  // Resources classes

  public static final class color {
    // BASIC COLOR
    /**
     * 黑色
     */
    public static final int black=0x7f050021;
    /**
     * 白色
     */
    public static final int white=0x7f0502eb;

    // TEMPLATE COLOR FOR ANDROID STUDIO
    public static final int ic_launcher_background=0x7f05005e;
    public static final int purple_200=0x7f0502d8;
    public static final int purple_500=0x7f0502d9;
    public static final int purple_700=0x7f0502da;
    public static final int teal_200=0x7f0502e7;
    public static final int teal_700=0x7f0502e8;

    private color() {}
  }
  public static final class drawable {
    public static final int ic_launcher_background=0x7f07008b;
    public static final int ic_launcher_foreground=0x7f07008c;
    public static final int launcher=0x7f070095;
    public static final int splash_background=0x7f0700dd;
    public static final int yuan_icon=0x7f0700e1;

    private drawable() {}
  }
  public static final class id {
    public static final int myWebView=0x7f08012a;

    private id() {}
  }
  public static final class layout {
    /**
     * 主畫面上的 Webview
     */
    public static final int activity_main=0x7f0b001c;

    private layout() {}
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f0d0000;
    public static final int ic_launcher_foreground=0x7f0d0001;
    public static final int ic_launcher_round=0x7f0d0002;

    private mipmap() {}
  }
  public static final class string {
    public static final int app_name=0x7f0f001c;

    private string() {}
  }
  public static final class style {
    public static final int SplashTheme=0x7f10018a;
    public static final int Theme_RENLATO=0x7f100269;

    private style() {}
  }
  public static final class xml {
    public static final int backup_rules=0x7f120000;
    public static final int data_extraction_rules=0x7f120001;

    private xml() {}
  }
}
