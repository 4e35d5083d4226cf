package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.DragDropCanvas;
import com.vue.exam.module.core.ui.components.dragdrop.DragLayer;
import com.vue.exam.module.core.ui.components.dragdrop.VisualComponent;
import com.vue.exam.module.core.ui.components.dragdrop.content.DragDropAttributeKey;
import com.vue.exam.module.core.ui.components.dragdrop.content.DragDropNodeType;
import com.vue.exam.module.services.ResourceLocator;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Creates the canvas, wells, titles and tokens that make up an ordered list input descriptor.
 */
final class OrderedListBuilder
{
   /** Collection of visible components that make up this inputDescriptor. */
   private final List<VisualComponent> visualComponents;
   
   /** Collection of the container components that make up the inputDescriptor. */
   private final List<VisualComponent> wellComponents;

   /** Locator for getting resources, fonts and images. */
   private final ResourceLocator resourceLocator;
   
   /** A reference to the global runtime configuration object used to scale and position components. */
   private final RuntimeConfiguration runtimeConfiguration;
   
   /** Font used for the titles and tokens of the current inputDescriptor. */
   private final Font font;
	

   /**
    * Creates a new OrderedListBuilder.
    * 
    * @param resourceLocator - for getting resources, fonts and images.
    * @param runtimeConfiguration - a reference to the global runtime configuration object
    * @param font - the font used for the titles and tokens of the current inputDescriptor.
    */
   OrderedListBuilder(@Nonnull ResourceLocator resourceLocator,
		   @Nonnull RuntimeConfiguration runtimeConfiguration, @Nonnull Font font)
   {
      this.resourceLocator = resourceLocator;
      this.runtimeConfiguration = runtimeConfiguration;
      this.font = font;
      this.wellComponents = new ArrayList<>(4);
      this.visualComponents = new ArrayList<>(32);
   }

   
   /**
    * Creates the {@link DragDropCanvas DragDropCanvas}
    * 
    * @param contentNode - for retrieving attribute information
    * @param dragLayer - the {@link DragLayer DragLayer} we need to attach the canvas to.
    * @return a new {@link DragDropCanvas DragDropCanvas}
    */
   DragDropCanvas createCanvas(@Nonnull ContentNode contentNode, @Nonnull DragLayer dragLayer)
   {
   	DragDropCanvas canvas = new DragDropCanvas(dragLayer);
     
      com.vue.core.content.ContentNode canvasAttributes = new com.vue.core.content.ContentNode(DragDropNodeType.CANVAS);
      
      ContentNode bkg = (ContentNode) contentNode.getAttribute(AttributeKey.BACKGROUND);
      if (bkg != null)
      {
      	Color bkgColor = (Color) bkg.getAttribute(AttributeKey.BACKGROUND_COLOR);
         if (bkgColor != null)
         {
         	canvasAttributes.setAttribute(DragDropAttributeKey.BACKGROUND_COLOR, bkgColor);
         }
      }

      canvas.initialize(canvasAttributes, runtimeConfiguration, resourceLocator);
      
      return canvas;
   }

   
   /**
    * Creates a {@link TokenWell} component.
    * 
    * @param contentNode - in-memory representation of the input descriptor
    * 
    * @return a {@link TokenWell TokenWell} component.
    * 
    */
   TokenWell createWell(@Nonnull ContentNode contentNode)
   {
      TokenWellTitle title = createTitle(contentNode);
      
   	TokenWell well = new TokenWell(contentNode, runtimeConfiguration, title);
      well.buildComponentFromContentModel();
      visualComponents.add(well);
      wellComponents.add(well);
      return well;
   }   

   
   /**
    * Creates a {@link TokenWell} component.
    * 
    * @param contentNode - in-memory representation of the input descriptor
    * 
    * @return a {@link TokenWell TokenWell} component.
    * 
    */
   TokenWell createWellAlternate(@Nonnull ContentNode contentNode)
   {
      TokenWellTitle title = createTitle(contentNode);
      
   	TokenWell well = new TokenWell(contentNode, runtimeConfiguration, title);
      well.buildComponentFromContentModel();
      visualComponents.add(well);
      wellComponents.add(well);
      return well;
   }   

   
   /**
    * Creates a title contained within the well if certain attributes are specified in the inputDescriptor.
    * 
    * @param contentNode - in-memory representation of the input descriptor
    * 
    * @return Null if the inputDescriptor has no label or a built-out title.
    * 
    * @see #createWell(ContentNode)
    * @see #createWellAlternate(ContentNode)
    */
   private TokenWellTitle createTitle(@Nonnull ContentNode contentNode)
   {
      TokenWellTitle title = null;
      if (contentNode.getAttribute(AttributeKey.LIST_LABEL) != null)
      {
         title = new TokenWellTitle(contentNode, runtimeConfiguration, font);
         title.buildComponentFromContentModel();
         visualComponents.add(title);
         wellComponents.add(title);
      }
      return title;
   }

   
   /**
    * Creates the {@link OrderedListToken OrderedListTokens} for the provided TokenWell.
    * 
    * @param contentNodes - in-memory representation of the tokens
    * @param well - the TokenWell to add the built tokens to.
    * 
    * @return a list of {@link OrderedListToken OrderedListTokens} to assign to the TokenWell.
    */
   List<OrderedListToken> createTokens(@Nonnull ContentNode[] contentNodes, @Nonnull TokenWell well)
   {
      List<OrderedListToken> dropTokens = buildTokens(contentNodes, well);
      for (OrderedListToken dropToken : dropTokens)
      {
         well.addVisualComponent(dropToken);
      }
      return dropTokens;
   }   
   
   
   /**
    * Creates the {@link OrderedListToken OrderedListTokens} to assign to the TokenWell.
    *
    * @param contentNodes - in-memory representation of the tokens
    * @param well - the TokenWell we want to assign the tokens to.
    * 
    * @return a list of {@link OrderedListToken OrderedListTokens} to assign to the TokenWell.
    */
   private List<OrderedListToken> buildTokens(@Nonnull ContentNode[] contentNodes, @Nonnull TokenWell well) 
   {
   	List<OrderedListToken> result = new ArrayList<>();
      if (contentNodes.length > 0)
      {
         for (ContentNode contentNode : contentNodes)
         {
            OrderedListToken dropToken = new OrderedListToken(contentNode, runtimeConfiguration, well.getWidth(), font);
            dropToken.buildComponentFromContentModel();
            result.add(dropToken);
            visualComponents.add(dropToken);
         }
      }
      
      sortTokens(result);
      return result;
   }

   
   /**
    * Adds the {@link VisualComponent VisualComponents} that make up this inputDescriptor to the provided
    * {@link DragDropCanvas DragDropCanvas}.
    * 
    * @param canvas - to add the components to.
    */
   void populateCanvas(@Nonnull DragDropCanvas canvas)
   {
      for (VisualComponent container : wellComponents)
      {
         canvas.addVisualComponent(container);
      }
      
      canvas.calcPreferredSize();
      canvas.setInputEnabled(true);
      canvas.setVisualComponents(visualComponents);
   }
   
   
   /**
    * Sorts tokens by their sequence.
    * 
    * @param result list of OrderedListTokens, as built from the source descriptor.
    * 
    * @return the sorted list
    */
	private static List<OrderedListToken> sortTokens(@Nonnull List<OrderedListToken> result)
   {
   	//Sort the result to make sure they are in the correct order. 
	   Collections.sort(result, new TokenSequenceComparator());
   	
   	return result;
   }
}
