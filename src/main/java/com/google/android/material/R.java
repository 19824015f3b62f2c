package com.google.android.material;

public final class R {
  public R() {
    throw null;
  }

  public static final class anim {
    public anim() {
      throw null;
    }
  }
  public static final class animator {
    public animator() {
      throw null;
    }
  }
  public static final class attr {
    public attr() {
      throw null;
    }
  }
  public static final class bool {
    public bool() {
      throw null;
    }
  }
  public static final class color {
    public color() {
      throw null;
    }
  }
  public static final class dimen {
    public dimen() {
      throw null;
    }
  }
  public static final class drawable {
    public drawable() {
      throw null;
    }
  }
  public static final class id {
    public id() {
      throw null;
    }
  }
  public static final class integer {
    public integer() {
      throw null;
    }
  }
  public static final class interpolator {
    public interpolator() {
      throw null;
    }
  }
  public static final class layout {
    public layout() {
      throw null;
    }
  }
  public static final class plurals {
    public plurals() {
      throw null;
    }
  }
  public static final class string {
    public string() {
      throw null;
    }
  }
  public static final class style {
    public style() {
      throw null;
    }
  }
  public static final class styleable {
    public static final int[] a = {
      2130903596, 2130903597
    };
    public static final int[] b = {
      2130903103, 2130903113, 2130903115, 2130903464, 2130903653, 2130903713,
      2130904013
    };
    public static final int[] c = {
      16843039, 16843840, 2130903111, 2130903122, 2130903123, 2130903124, 2130903125,
      2130903126, 2130903128, 2130903129, 2130903130, 2130903443, 2130903725, 2130903727, 2130903728,
      2130903731, 2130903805, 2130903808
    };
    public static final int[] d = {
      16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903188,
      2130903189, 2130903192, 2130903193, 2130903195, 2130903196, 2130903197, 2130903199, 2130903200,
      2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903210, 2130903211, 2130903212,
      2130903214, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235,
      2130903373, 2130903455, 2130903467, 2130903471, 2130903785, 2130903805, 2130903808, 2130903815,
      2130903933, 2130903942
    };
    public static final int[] e = {
      2130903187, 2130903206, 2130903207, 2130903208, 2130903802, 2130903821,
      2130903822
    };
    public static final int[] f = {
      2130903225, 2130903228
    };
    public static final int[] g = {
      2130903226, 2130903645, 2130903803
    };
    public static final int[] h = {
      2130903534, 2130903535
    };
    public static final int[] i = {
      2130903120, 2130903121
    };
    public static final int[] j = {
      2130903120
    };
    public static final int[] k = {
      2130903513, 2130903603
    };
    public static final int[] l = {
      16843017, 16843264, 2130903440
    };
    public static final int[] m = {
      16843296
    };
    public static final int[] n = {
      16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903111,
      2130903112, 2130903298, 2130903361, 2130903466, 2130903468, 2130903469, 2130903470, 2130903472,
      2130903473, 2130903785, 2130903805, 2130903808, 2130903855, 2130903856
    };
    public static final int[] o = {
      2130903186, 2130903802, 2130903822
    };
    public static final int[] p = {
      16843277, 2130903323, 2130903324, 2130903325, 2130903326, 2130903712, 2130903771,
      2130904038, 2130904039, 2130904040
    };
    public static final int[] q = {
      16843191, 16843192, 16843193, 16843194, 2130903497, 2130903506, 2130903507,
      2130903514, 2130903515, 2130903519
    };
    public static final int[] r = {
      2130903164, 2130904011
    };
    public static final int[] s = {
      2130903164, 2130904011
    };
    public static final int[] t = {
      2130903805, 2130903808
    };
    public static final int[] u = {
      16843958, 16844159, 2130903602
    };
    public static final int[] v = {
      16842804, 16844159, 2130903602
    };
    public static final int[] w = {
      2130903227, 2130903521
    };
    public static final int[] x = {
      2130903706, 2130903860, 2130903968
    };
    public static final int[] y = {
      2130903645
    };
    public static final int[] z = {
      2130903127
    };
    public static final int[] A = {
      2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903299,
      2130903300, 2130903301, 2130903302, 2130903303
    };
    public static final int[] B = {
      16843039, 2130903074, 2130903087, 2130903108, 2130903111, 2130903112, 2130903361,
      2130903651
    };
    public static final int[] C = {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
      16843107, 16843108, 16843692, 16844165, 2130903428, 2130903437, 2130903903, 2130903937
    };
    public static final int[] D = {
      2130903935
    };
    public static final int[] E = {
      16842766, 16842906, 16843039, 16843071, 16843088, 2130903140, 2130903141,
      2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149,
      2130903150, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903365,
      2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903374, 2130903375, 2130903376,
      2130903377, 2130903378, 2130903379, 2130903380, 2130903383, 2130903450, 2130903451, 2130903452,
      2130903453, 2130903458, 2130903459, 2130903460, 2130903461, 2130903735, 2130903736, 2130903737,
      2130903738, 2130903739, 2130903748, 2130903749, 2130903750, 2130903757, 2130903758, 2130903759,
      2130903805, 2130903808, 2130903841, 2130903842, 2130903843, 2130903844, 2130903845, 2130903864,
      2130903865, 2130903866
    };
    public static final int[] F = {
      16842804, 2130903371, 2130903372
    };

    public styleable() {
      throw null;
    }
  }
  public static final class xml {
    public xml() {
      throw null;
    }
  }
}
