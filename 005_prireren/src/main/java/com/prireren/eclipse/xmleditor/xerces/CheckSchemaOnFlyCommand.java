/*
 * Command for on-the-fly schema checks that also keeps the given bundle in its own field before
 * the superclass stores it; cancel requests are ignored.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;

public class CheckSchemaOnFlyCommand extends CheckSchemaCommand {
   
   private IPlugableParserBundle bundle;
   
   public CheckSchemaOnFlyCommand(String id){
      super(id);
   }

   public void cancel(boolean forceCancel){
   }

   public void setPlugableParserModule(IPlugableParserBundle pparser) {
      this.bundle = pparser;
      super.setPlugableParserModule(pparser);
   }

}
