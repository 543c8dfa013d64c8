/*
 * Models one entry of a use case description template: the base item's tag, label and option, plus
 * an initial line height, an editable flag, an initial value and a description. The option
 * constants hold display text looked up in a message bundle when the class loads. createItem
 * builds entries from a UCDescriptionProperty reader: it maps unrecognised options to "none" and
 * derives the editable flag from the option. getKey builds a short key from the tag, or from the
 * option when there is no tag. Use case level choices come from a shared property instance.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

public class UCDescriptionTemplateItem extends TemplateItem {

    static final long serialVersionUID = 1514979605764855090L;
    
	private int initialLineHeight;

	private boolean editable;

	private String initialValue = "";

	private String description = "";

	/**
	 * Each constant holds the looked-up display text, not the resource key, so isPredefined,
	 * isEditable and getKey match option strings against that text with equals.
	 */
	public static final String USECASE_NAME_TYPE = getUCDescriptionTemplateType("usecase_name");

	public static final String ACTOR_TYPE = getUCDescriptionTemplateType("actor_name");

	public static final String PRE_CONDITION_TYPE = getUCDescriptionTemplateType("pre_condition");

	public static final String POST_CONDITION_TYPE = getUCDescriptionTemplateType("post_Condition");

	public static final String BASE_SEQ_TYPE = getUCDescriptionTemplateType("base_sequence");

	public static final String EXCEPTION_SEQ_TYPE = getUCDescriptionTemplateType("exception_sequence");

	public static final String USECASE_VARIATION = getUCDescriptionTemplateType("usecase_variation_name");

	public static final String SUB_USECASE = getUCDescriptionTemplateType("sub_usecase_name");

	public static final String USECASE_LEVEL_TYPE = getUCDescriptionTemplateType("usecase_level");


    /**
     * Used by createItem when the property entry gives no initial line height.
     */
    private static final int DEFAULT_INIT_HEIGHT = 20;

	/**
	 * Shared instance, read only by getUseCaseLevelOptions.
	 */
	private static UCDescriptionProperty prop = UCDescriptionProperty.getInstance();

	/**
	 * When item is null, the four fields keep their declared defaults: zero height, not editable,
	 * and empty initial value and description.
	 */
	public UCDescriptionTemplateItem(UCDescriptionTemplateItem item) {
		    super(item);
		    if(item != null){
		        initialLineHeight = item.getInitialLineHeight();
		        editable = item.isEditable();
		        initialValue = item.getInitialValue();
		        description = item.getDescription();
		    }
	}

	public UCDescriptionTemplateItem(String tag, String label, String option, int initHeight, boolean editable, String initialVal, String desc) {
		super(tag, label, option);
		initialLineHeight = initHeight;
		this.editable = editable;
		initialValue = initialVal;
		description = desc;
	}

	/**
	 * Creates an item from the property entry for the given key.
	 * Unknown options fall back to "none"; an editable item without a tag yields null.
	 */
	public static UCDescriptionTemplateItem createItem(UCDescriptionProperty reader, String key) {
		String option = reader.getOptionValue(key);

		if (!isPredefined(option)) {
			option = "none";
		}
		String tag = reader.getTagValue(key);
		// Editable options need a tag to serve as their key, while the four fixed options may be
		// tagless because getKey supplies a key for them. For example, PRE_CONDITION_TYPE with an
		// empty tag returns null, but ACTOR_TYPE with no tag builds an item.
		if (isEditable(option) && (tag == null || tag.equals(""))) {
			return null;
		}
		String label = reader.getLabelValue(key);

		// The editable flag comes from the option, never from the property entry.
		return new UCDescriptionTemplateItem(tag, label, option,
											 reader.getInitialLineHeightWithDefault(key, DEFAULT_INIT_HEIGHT),
											 isEditable(option), reader.getInitialValue(key), reader.getDescription(key));
	}

	/**
	 * Looks up the display text of an option; falls back to the resource key itself.
	 */
    private static String getUCDescriptionTemplateType(String key) {
    	String prefixKey = "ui.usecase_description_template_dialog.option." + key;

        String value = MessageBundles.getProjectViewProps().getString(prefixKey);
        // Falling back to the full prefixed key means every option constant is non-null.
        if (value == null) return prefixKey;
        else return value;
    }

	public int getInitialLineHeight() {
		return initialLineHeight;
	}

	public boolean isEditable() {
		return editable;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public Object clone() {
		UCDescriptionTemplateItem obj = (UCDescriptionTemplateItem) super.clone();

		obj.editable = editable;
		obj.initialLineHeight = initialLineHeight;
		obj.initialValue = initialValue;

		return obj;
	}
	
	/**
	 * True for any value except the use case name, actor, variation and sub use case options,
	 * including null, "none" and the sequence, condition and level options.
	 */
	public static boolean isEditable(String specialType) {
		return !USECASE_NAME_TYPE.equals(specialType) && !ACTOR_TYPE.equals(specialType) && !USECASE_VARIATION.equals(specialType) && !SUB_USECASE.equals(specialType);
	}

	/**
	 * Accepts only the nine option constants and the literal "none". Null and any other text give
	 * false.
	 */
	public static boolean isPredefined(String option) {
		return USECASE_NAME_TYPE.equals(option) 
					|| ACTOR_TYPE.equals(option) 
					|| USECASE_VARIATION.equals(option) 
					|| BASE_SEQ_TYPE.equals(option) 
					|| EXCEPTION_SEQ_TYPE.equals(option) 
					|| POST_CONDITION_TYPE.equals(option)
					|| PRE_CONDITION_TYPE.equals(option)
					|| "none".equals(option)
					|| USECASE_LEVEL_TYPE.equals(option)
					|| SUB_USECASE.equals(option);
	}

	/**
	 * With a tag, the key is the text after its last dot. "uc.pre" gives "pre", while "abc" and
	 * "abc." both return the whole tag because there is no usable tail. Without a tag, only the
	 * four fixed options map to keys, and any other option yields "".
	 */
	public String getKey() {
		String ret = "";
		if (tag != null && !tag.equals("")) {
			int index = tag.lastIndexOf(".");
			if (index != -1 && index + 1 < tag.length()) ret = tag.substring(index + 1);
			else ret = tag;
		} else {
			if (USECASE_NAME_TYPE.equals(option)) {
				ret = "usecase";
			} else if (ACTOR_TYPE.equals(option)) {
				ret = "actor";
			} else if (USECASE_VARIATION.equals(option)) {
				ret = "variations";
			} else if (SUB_USECASE.equals(option)) {
				ret = "subusecase";
			}
		}
		return ret;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setInitialLineHeight(int i) {
		initialLineHeight = i;
	}

	public void setInitialValue(String v) {
		initialValue = v;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Linear search over the level sub keys. A null option never matches, because equals(null) is
	 * false.
	 */
	public static boolean isUseCaseLevel(String option) {
		String[] levelOptions = getUseCaseLevelOptions();
		for (int i = 0; i < levelOptions.length; i++) {
			if (levelOptions[i].equals(option)) return true;
		}
		return false;
	}
	
	public static String[] getUseCaseLevelOptions() {
		return prop.getSubKeys("uc.description.usecase_level.option");
	}
}
