/*
 * Shape of one products-file entry once parsed. product holds id, name and price. payConfig holds
 * one optional section per pay channel, and a null section means that channel has no config for
 * the product. Each section carries only strings or flags. There are no setters, so whatever
 * builds these objects fills the private fields directly, and the field names act as the keys.
 */
package com.ixdenia.ifox.bean;

/**
 * One entry of the products file: the product and its config for each pay channel
 * (a channel whose config is missing is not used for this product).
 */
public class Product {
	/**
	 * The field is named product, so the id and price are read as getProduct().getId() and
	 * getProduct().getPrice().
	 */
	private Info product;
	private PayConfig payConfig;

	public Info getProduct() {
		return product;
	}

	public PayConfig getPayConfig() {
		return payConfig;
	}

	public static class Info {
		/**
		 * The id is a String here, while Order and PayResult keep pid as an int, so lookups must
		 * convert between the two. The tests use pid 3 for a real product and 99 for an unknown
		 * one.
		 */
		private String id;
		private String name;
		/**
		 * Price is a float, so when joined into text a price of 6 prints as "6.0", as the success
		 * toast in the tests shows.
		 */
		private float price;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public float getPrice() {
			return price;
		}
	}

	/**
	 * Any of these fields may be null, so a caller must check the section for the chosen pay type
	 * before reading its codes.
	 */
	public static class PayConfig {
		private MM mm;
		private CMHE cmhe;
		private HXMM hxmm;
		private CT ct;
		private CU cu;
		/**
		 * This section carries three separate pay codes, so its reader must pick the one it needs
		 * rather than a single payCode.
		 */
		private WMSMS wmsms;
		private CYSP cysp;
		private TXF txf;
		private ML ml;
		private WM wm;
		private LYF lyf;
		private ZYF zyf;
		private YN yn;
		private TAX tax;
		private NINEONE nineone;
		private YFT yft;
		private TAXSP taxsp;

		public MM getMm() {
			return mm;
		}

		public CMHE getCmhe() {
			return cmhe;
		}

		public HXMM getHxmm() {
			return hxmm;
		}

		public CT getCt() {
			return ct;
		}

		public CU getCu() {
			return cu;
		}

		public WMSMS getWmsms() {
			return wmsms;
		}

		public CYSP getCysp() {
			return cysp;
		}

		public TXF getTxf() {
			return txf;
		}

		public ML getMl() {
			return ml;
		}

		public WM getWm() {
			return wm;
		}

		public LYF getLyf() {
			return lyf;
		}

		public ZYF getZyf() {
			return zyf;
		}

		public YN getYn() {
			return yn;
		}

		public TAX getTax() {
			return tax;
		}

		public NINEONE getNineone() {
			return nineone;
		}

		public YFT getYft() {
			return yft;
		}

		public TAXSP getTaxsp() {
			return taxsp;
		}
	}

	public static class MM {
		private String payCode;
		private String appId;
		private String appKey;

		public String getPayCode() {
			return payCode;
		}

		public String getAppId() {
			return appId;
		}

		public String getAppKey() {
			return appKey;
		}
	}

	/**
	 * repeat is a plain boolean, so it is false when the parsed data leaves it out.
	 */
	public static class CMHE {
		private String payCode;
		private boolean repeat;

		public String getPayCode() {
			return payCode;
		}

		public boolean isRepeat() {
			return repeat;
		}
	}

	/**
	 * HXMM holds the same maskmsg and phone pair as CYSP; CYSP adds a name and a pwd.
	 */
	public static class HXMM {
		private String maskmsg;
		private String phone;

		public String getMaskmsg() {
			return maskmsg;
		}

		public String getPhone() {
			return phone;
		}
	}

	public static class CT {
		private String ctCode;

		public String getCtCode() {
			return ctCode;
		}
	}

	public static class CU {
		private String payCode;

		public String getPayCode() {
			return payCode;
		}
	}

	public static class WMSMS {
		private String mmPayCode;
		private String ctPayCode;
		private String cuPayCode;

		public String getMmPayCode() {
			return mmPayCode;
		}

		public String getCtPayCode() {
			return ctPayCode;
		}

		public String getCuPayCode() {
			return cuPayCode;
		}
	}

	public static class CYSP {
		private String name;
		private String pwd;
		private String maskmsg;
		private String phone;

		public String getName() {
			return name;
		}

		public String getPwd() {
			return pwd;
		}

		public String getMaskmsg() {
			return maskmsg;
		}

		public String getPhone() {
			return phone;
		}
	}

	/**
	 * TXF, TAX and NINEONE have no fields, so only whether their section is present or null says
	 * anything for the product.
	 */
	public static class TXF {
	}

	public static class ML {
		private String payCode;
		private String payMode;

		public String getPayCode() {
			return payCode;
		}

		public String getPayMode() {
			return payMode;
		}
	}

	public static class WM {
		private String itemId;
		private String itemName;

		public String getItemId() {
			return itemId;
		}

		public String getItemName() {
			return itemName;
		}
	}

	public static class LYF {
		private String productId;
		private String productName;

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}
	}

	/**
	 * This channelId belongs to this section alone and is separate from ConfigUtils.getChannelId,
	 * the value IFox sends as cid.
	 */
	public static class ZYF {
		private String secret;
		private String appName;
		private String appid;
		private String appType;
		private String channelId;

		public String getSecret() {
			return secret;
		}

		public String getAppName() {
			return appName;
		}

		public String getAppid() {
			return appid;
		}

		public String getAppType() {
			return appType;
		}

		public String getChannelId() {
			return channelId;
		}
	}

	public static class YN {
		private String appCode;
		private String channelCode;
		private String payCode;

		public String getAppCode() {
			return appCode;
		}

		public String getChannelCode() {
			return channelCode;
		}

		public String getPayCode() {
			return payCode;
		}
	}

	public static class TAX {
	}

	public static class NINEONE {
	}

	/**
	 * appid is spelled in lower case here and in ZYF, but as appId in MM. Since field names act as
	 * the keys, renaming one would stop it being filled.
	 */
	public static class YFT {
		private String appid;
		private String pupChannelId;

		public String getAppid() {
			return appid;
		}

		public String getPupChannelId() {
			return pupChannelId;
		}
	}

	public static class TAXSP {
		private String payCode;

		public String getPayCode() {
			return payCode;
		}
	}
}
