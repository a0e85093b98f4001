/*
 * Maps a file name or a File to a small icon picked by its extension, falling back to a single
 * default icon when nothing matches. getIconForFile turns away null and directories, then passes
 * the bare file name to getIconForName. That method takes the text after the last dot, lowercases
 * it and scans a static table in which each row holds an icon followed by the extensions it
 * covers. All icons are loaded from classpath resources while the class initialises, through the
 * shared ownerClass field. Whichever field initializer runs first fills ownerClass and the rest
 * reuse it. Nothing is instantiated, and the static state is only read once initialisation has
 * finished.
 */
package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Dateiicons.
 */
public class xpd
{
  /**
   * Funktion liefert Fileicon für einen bestimmten Dateityp
   *
   * @param name - String
   * @return Icon
   */
  public final static Icon getIconForName(String name)
  {
    // ext gets a real value only after a dot is found. Each early exit below returns defaultIcon,
    // so this empty starting value never reaches the table lookup.
    String ext = "";
    // -1 is the same value lastIndexOf returns for "not found", so the test below treats a name
    // without a dot the same way as an unsearched one.
    int pos = -1;
    // Null and empty names both get the default icon without any parsing. The null test must come
    // before anything that dereferences name, because the lastIndexOf call below would fail on
    // null.
    if(name != null && !"".equals(name))
    {
      // Only the last dot counts, so only the final suffix decides. Example: "backup.tar.gz" gives
      // pos 10 and ext "gz", which falls into the row with the zip icon. A name that begins with a
      // dot, such as ".zip", gives pos 0 and ext "zip", so it is treated like an ordinary zip
      // file.
      pos = name.lastIndexOf(".");
      // A name with no dot at all, such as "Makefile", skips the lookup and gets the default icon
      // from the outer else branch.
      if(pos != -1)
      {
        // Everything after the dot is taken. This can be empty when the name ends with a dot:
        // "draft." has pos 5, and substring(6) yields "".
        ext = name.substring(pos + 1);
        // An empty suffix cannot match any table entry, so it goes straight to the default icon
        // instead of scanning the table.
        if(!"".equals(ext))
        {
          // ret stays null until some row matches. A null after the scan therefore means the
          // extension is unknown.
          Icon ret = null;
          // Every extension written in the table is lowercase, so lowercasing the input makes the
          // match case-insensitive. Example: "PHOTO.JPG" becomes "jpg" and gets the icon of the
          // jpg row. The table itself is never lowercased, so any new entry must be written in
          // lowercase or it can never match.
          ext = ext.toLowerCase();
          // The outer loop always runs over every row, because the break below leaves only the
          // inner loop. When an extension appears in more than one row, the last matching row
          // wins. Example: "htx" is listed in the htm row and again later in its own htx row, so
          // "page.htx" ends up with htx.gif. Moving or adding rows can therefore change which icon
          // a duplicate extension gets.
          for(int i = 0; i < extensionIcons.length; i++)
          {
            // j starts at 1 because column 0 of each row holds the icon, not an extension. Rows
            // hold any number of extensions after it, so the bound comes from each row's own
            // length.
            for(int j = 1; j < extensionIcons[i].length; j++)
            {
              // This is an exact, whole-string comparison, so "jpeg" and "jpg" need separate
              // entries. A suffix like "jpg2" matches nothing.
              if(ext.equals(extensionIcons[i][j]))
              {
                // Column 0 of every row is built with new ImageIcon, so the cast holds for the
                // table as written. A row whose first element is anything else would make this
                // line throw ClassCastException.
                ret = (ImageIcon) extensionIcons[i][0];
                // This stops scanning the current row only; later rows are still checked, as
                // described for the outer loop.
                break;
              }
            }
          }
          // Reached with ret still null only when no row listed the extension.
          if(ret == null)
          {
            // Unknown extensions such as "xyz" fall back to the shared default icon.
            ret = defaultIcon;
          }
          // The icon object stored in the table is returned directly, with no copy. Every call for
          // the same extension gets the same instance.
          return ret;
        }
        else
        {
          // The name ended with a dot, so there is no suffix to look up.
          return defaultIcon;
        }
      }
      else
      {
        // The name had no dot at all.
        return defaultIcon;
      }
    }
    else
    {
      // name was null or the empty string.
      return defaultIcon;
    }
  }
  
  /**
   * Funktion liefert Fileicon für ein bestimmtes File
   *
   * @param file - File
   * @return Icon
   */
  public final static Icon getIconForFile(File file)
  {
    // Directories are caught before the name is examined, so a folder named "photos.jpg" still
    // gets the default icon. isDirectory is false for a path that does not exist, so such a path
    // is judged by its name alone.
    if(file == null || file.isDirectory())
    {
      // A null file gets the default icon too, so callers need not check for null first.
      return defaultIcon;
    }
    else
    {
      // getName keeps only the last path segment, so dots in parent folder names are ignored.
      // Example: "/data/v1.2/README" gives "README", which has no dot and gets the default icon.
      return getIconForName(file.getName());
    }
  }
  
  /**
   * Folgende Klasse wird benötigt um
   * class.getResource(url) ausführen zu können
   */
  static Class ownerClass;
  
  /**
   * Default File Icon
   */
  public static final Icon defaultIcon =
  new ImageIcon((ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource(
  "/image/fFile.gif"));
  
  /**
   * Array mit den Dateiexts.
   */
  private static final Object extensionIcons[][] =
  {
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/abr.gif")),
      "abr"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/aca.gif")),
      "aca", "acg", "acs"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/acf.gif")),
      "acf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/aco.gif")),
      "aco", "act"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/acv.gif")),
      "acv", "atf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/acw.gif")),
      "acw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ade.gif")),
      "ade"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/adn.gif")),
      "adn"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ado.gif")),
      "ado", "ahs", "atn", "ava", "axt", "ffo"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/adp.gif")),
      "adp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ahu.gif")),
      "ahu", "asv", "cha"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/aif.gif")),
      "aif", "aifc", "aiff", "avi", "asf", "asx", "au", "cda", "ivf",
      "mid", "midi", "mp3", "mpg", "m1v", "mp2", "mp2v", "mpa",
      "mpe", "mpeg", "mpv2", "rmi", "snd", "wav", "wax", "wm",
      "wma", "wmd", "wmp", "wms", "wmv", "wmx", "wmz", "wvx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/aim.gif")),
      "aim"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ais.gif")),
      "ais"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/alv.gif")),
      "alv"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/amp.gif")),
      "amp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ams.gif")),
      "ams"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ani.gif")),
      "ani", "asa", "awx", "cdx", "cur", "drv", "hta", "ico", "ivt",
      "jod", "otf", "p10", "p7m", "pkg", "pko", "psw", "spl", "swf",
      "sys", "tlb"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/api.gif")),
      "api"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/apl.gif")),
      "apl", "8ba", "8bc", "8be", "8bf", "8bi", "8bp", "8bs", "8bx",
      "8by", "8li"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/asp.gif")),
      "asp", "ast"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/audiocd.gif")),
      "audiocd"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/bat.gif")),
      "bat"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/bkf.gif")),
      "bkf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/blg.gif")),
      "blg"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/blt.gif")),
      "blt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/bmp.gif")),
      "bmp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/box.gif")),
      "box"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/bsc.gif")),
      "bsc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/c.gif")),
      "c"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cab.gif")),
      "cab"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cat.gif")),
      "cat"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cdf.gif")),
      "cdf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cdp.gif")),
      "cdp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cer.gif")),
      "cer", "crt", "der", "p7r", "p7b", "spc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/chm.gif")),
      "chm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cht.gif")),
      "cht"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cil.gif")),
      "cil"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/clp.gif")),
      "clp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cnf.gif")),
      "cnf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cov.gif")),
      "cov"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cpl.gif")),
      "cpl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/cpp.gif")),
      "cpp", "cxx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/crl.gif")),
      "crl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/csf.gif")),
      "csf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/csh.gif")),
      "csh"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/csv.gif")),
      "csv"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/db.gif")),
      "db", "386", "chk", "ocx", "sdb", "vxd"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ddf.gif")),
      "ddf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/desklink.gif")),
      "desklink"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dib.gif")),
      "dib"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dif.gif")),
      "dif", "slk"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/divx.gif")),
      "divx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dll.gif")),
      "dll"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/doc.gif")),
      "doc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dochtml.gif")),
      "dochtml", "dothtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dot.gif")),
      "dot"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dsm.gif")),
      "dsm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dsn.gif")),
      "dsn"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dsp.gif")),
      "dsp", "dsw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dun.gif")),
      "dun", "pbk", "rnk"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/dvd.gif")),
      "dvd"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/eml.gif")),
      "eml", "userprofile"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/exe.gif")),
      "exe"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/fav.gif")),
      "fav"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/fdf.gif")),
      "fdf", "xfdf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/fon.gif")),
      "fon"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/fphtml.gif")),
      "fphtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/fpweb.gif")),
      "fpweb"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/gif.gif")),
      "gif", "emf", "png", "wmf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/gix.gif")),
      "gix", "gfi", "gfx", "gim", "gna", "gnx", "gwx", "gwz"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/gra.gif")),
      "gra"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/grd.gif")),
      "grd"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/grp.gif")),
      "grp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/h.gif")),
      "h"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/hlp.gif")),
      "hlp", "msrcincident"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/hpp.gif")),
      "hpp", "hxx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/hpf.gif")),
      "hpf", "pnq", "scm", "uin"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ht.gif")),
      "ht"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/htm.gif")),
      "htm", "html", "htw", "htx", "stm", "url"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/htt.gif")),
      "htt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/htx.gif")),
      "htx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/icc.gif")),
      "icc", "icm", "msc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/iii.gif")),
      "iii", "323", "uls"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ini.gif")),
      "ini", "css", "inf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ins.gif")),
      "ins", "isp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/iqy.gif")),
      "iqy"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/it.gif")),
      "it"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/its.gif")),
      "its"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/jar.gif")),
      "jar", "jnlp", "sst", "p7s"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/java.gif")),
      "java", "idl", "vep"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/job.gif")),
      "job"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/jpg.gif")),
      "jpg", "jfif", "jpe", "jpeg"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/js.gif")),
      "js", "jse"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/livereg.gif")),
      "livereg"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/lwv.gif")),
      "lwv"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/m3u.gif")),
      "m3u"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mad.gif")),
      "mad"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/maf.gif")),
      "maf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mag.gif")),
      "mag"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mam.gif")),
      "mam"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mapimail.gif")),
      "mapimail"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/maq.gif")),
      "maq"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mar.gif")),
      "mar"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mas.gif")),
      "mas"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mat.gif")),
      "mat"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mav.gif")),
      "mav"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/maw.gif")),
      "maw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mcr.gif")),
      "mcr", "que"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mda.gif")),
      "mda"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdb.gif")),
      "mdb"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdbhtml.gif")),
      "mdbhtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mde.gif")),
      "mde"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdn.gif")),
      "mdn"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdp.gif")),
      "mdp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdt.gif")),
      "mdt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdw.gif")),
      "mdw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mdz.gif")),
      "mdz"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mht.gif")),
      "mht", "mhtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mmm.gif")),
      "mmm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mov.gif")),
      "mov", "qt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/msg.gif")),
      "msg", "oft"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/msi.gif")),
      "msi", "msp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/msstyles.gif")),
      "msstyles"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/mswmm.gif")),
      "mswmm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/nfo.gif")),
      "nfo"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/nsf.gif")),
      "nsf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ntf.gif")),
      "ntf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/nmw.gif")),
      "nmw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/nws.gif")),
      "nws"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/obj.gif")),
      "obj", "idb", "ilk", "pch", "pdb", "res", "sbr"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/odl.gif")),
      "odl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/opx.gif")),
      "opx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/oqy.gif")),
      "oqy"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/oss.gif")),
      "oss"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pdf.gif")),
      "pdf", "pdx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pfm.gif")),
      "pfm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pfx.gif")),
      "pfx", "p12"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pma.gif")),
      "pma", "pmc", "pml", "pmr", "pmw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pmg.gif")),
      "pmg"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pot.gif")),
      "pot"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pothtml.gif")),
      "pothtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ppa.gif")),
      "ppa"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pps.gif")),
      "pps"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ppt.gif")),
      "ppt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ppthtml.gif")),
      "ppthtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/prf.gif")),
      "prf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/psd.gif")),
      "psd", "eps", "pxr", "raw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/psf.gif")),
      "psf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/psp.gif")),
      "psp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pt.gif")),
      "pt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/pwz.gif")),
      "pwz"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/qds.gif")),
      "qds"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ra.gif")),
      "ra", "ram", "rjs", "rm", "rmm", "rsml", "rv", "smi", "smil", "ssm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rar.gif")),
      "rar", "ace", "arj", "r00", "r01", "r02", "r03", "r04", "r05",
      "r06", "r07", "r08", "r09", "r10", "r11", "r12", "r13", "r14",
      "r15", "r16", "r17", "r18", "r19", "r20", "r21", "r22", "r23",
      "r24", "r25", "r26", "r27", "r28", "r29", "xxe"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rat.gif")),
      "rat"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rct.gif")),
      "rct", "rc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rdp.gif")),
      "rdp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/reg.gif")),
      "reg"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rmf.gif")),
      "rmf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rqy.gif")),
      "rqy"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/rtf.gif")),
      "rtf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/sct.gif")),
      "sct", "wsc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/shb.gif")),
      "shb", "shs"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/snp.gif")),
      "snp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/sql.gif")),
      "sql"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/stl.gif")),
      "stl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/svg.gif")),
      "svg", "svgz"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/theme.gif")),
      "theme"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/tif.gif")),
      "tif", "dcx", "pcx", "tiff", "wif", "xif"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ttc.gif")),
      "ttc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/ttf.gif")),
      "ttf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/txt.gif")),
      "txt", "dic", "exc", "log", "scp", "wtx"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/udl.gif")),
      "udl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/vbs.gif")),
      "vbs", "vbe", "wsf"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/vcf.gif")),
      "vcf", "p7c"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wab.gif")),
      "wab"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wbk.gif")),
      "wbk"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/webpnp.gif")),
      "webpnp"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wht.gif")),
      "wht"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wiz.gif")),
      "wiz"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wizhtml.gif")),
      "wizhtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wri.gif")),
      "wri"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/wsh.gif")),
      "wsh"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/x3d.gif")),
      "x3d"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xbm.gif")),
      "xbm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xla.gif")),
      "xla"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlb.gif")),
      "xlb"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlc.gif")),
      "xlc"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xld.gif")),
      "xld"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlk.gif")),
      "xlk"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xll.gif")),
      "xll"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlm.gif")),
      "xlm"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xls.gif")),
      "xls"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlshtml.gif")),
      "xlshtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlt.gif")),
      "xlt"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlthtml.gif")),
      "xlthtml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlv.gif")),
      "xlv"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xlw.gif")),
      "xlw"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xm.gif")),
      "xm", "s3m"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xml.gif")),
      "xml"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/xsl.gif")),
      "xsl"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/zap.gif")),
      "zap"
    },
    {
      new ImageIcon(
      (ownerClass == null ? (ownerClass = forNameOrFail("xpd")) : ownerClass).getResource("/icon/zip.gif")),
      "zip", "gz", "lha", "lzh", "tar", "tgz", "uu", "uue"
    }
  };
  
  // Hilfsfkt.  
  static final Class forNameOrFail(String className)
  {
    // The package prefix is added here, so callers pass a simple name. The only argument used,
    // "xpd", resolves to unnamed.xpd, which is this class itself. Because the call happens while
    // this class's static initializers are already running on the same thread, Class.forName
    // returns the class without running them again. The checked ClassNotFoundException is rethrown
    // as NoClassDefFoundError, an unchecked error, because the field initializers that call this
    // helper cannot throw checked exceptions.
    try
    { return Class.forName("unnamed." + className); }
    catch(ClassNotFoundException ex)
    { throw new NoClassDefFoundError(ex.getMessage()); }
  }
}
