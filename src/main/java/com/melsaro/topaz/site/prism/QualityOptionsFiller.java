/*
 * Supplies selector items for a fixed list of Quality options. Each item is labeled with text from
 * a resource bundle, where the placeholder %ITEMS% is replaced by a lowercased item name. The item
 * name is resolved once in the constructor. Each getAllItems call builds fresh items in the order
 * of the array given at construction.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.site.prism.enums.Quality;

import java.util.ResourceBundle;

/**
 * This filler always returns same set of quality options, named from the given resource bundle.
 *
 */

public class QualityOptionsFiller implements SelectorFiller {


	private ResourceBundle resource;
	private Quality [] qualityOptions;
	private String itemsName;

	public QualityOptionsFiller(ResourceBundle resource, Quality [] qualityOptions, String itemsProperty){
		
		this.resource = resource;
		this.qualityOptions = qualityOptions;
		// itemsProperty is a bundle key, not a label. A key missing from the bundle makes the
		// constructor throw.
		this.itemsName = resource.getString(itemsProperty);

	}

	/**
		 * always return new array or new items
		 */
		public PrismItem[] getAllItems(){
			PrismItem[] items = new PrismItem[qualityOptions.length];
			for (int i = 0; i < qualityOptions.length; i++) {
				items[i] = getQualityOption(qualityOptions[i]);
			}
			return items;
		}


		public PrismItem getQualityOption(Quality qualityOption){
			final int id = qualityOption.getId();
			if (qualityOption == Quality.ALL){
				return new PrismItem(id,getQualityOptionName("all")); 	    
			}
			else if (qualityOption == Quality.LOW_AVAILABILITY){
				return new PrismItem(id,getQualityOptionName("lowAvailability"));
			}
			else if (qualityOption == Quality.POOR_PERFORMANCE){
				return new PrismItem(id,getQualityOptionName("poorPerformance"));
			}
			else if (qualityOption == Quality.POOR_SERVER_PERFORMANCE){
				return new PrismItem(id,getQualityOptionName("poorServerPerformance"));
			}
			else if (qualityOption == Quality.POOR_GROSS_PERFORMANCE){
				return new PrismItem(id,getQualityOptionName("poorGrossPerformance"));
			}	
			else if (qualityOption == Quality.POOR_NET_PERFORMANCE){
				return new PrismItem(id,getQualityOptionName("poorNetPerformance"));
			}	
			// A Quality constant not matched above yields null, which then appears as a null slot
			// in the array from getAllItems.
			return null;
		}
		
		private String getQualityOptionName(String qualityProperty){
			String quality = resource.getString("reports.prism.quality." + qualityProperty);
			// Example: if itemsName is "Pages" and the bundle text is "Low availability %ITEMS%",
			// the label becomes "Low availability pages". Only the first placeholder is replaced.
			return quality.replaceFirst("%ITEMS%",itemsName.toLowerCase());
		}

	

}
