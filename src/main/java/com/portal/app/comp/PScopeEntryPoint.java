package com.portal.app.comp;

import com.portal.bas.PModelHandle;

import java.io.Serializable;

/**
* Represents the entryPoint for the acls. Contains an account and
* an optional group.
**/
public class PScopeEntryPoint implements Serializable {


	/**
	 * name drives toString and equals. The one-argument constructor leaves it null, so toString
	 * returns null and equals matches such an entry only to another entry without a name.
	 */
	private boolean isBrand;
	private PModelHandle accountPoid;
   private PModelHandle groupPoid;
   private PModelHandle aclPoid;
   
   private String name;
   /**
     * Creates a scope entry point using the given account
     * @param accountPoid id from which the entry point is being created.
     * */
   public PScopeEntryPoint(PModelHandle accountPoid) {
      // Only the account is set; acl, group and name stay null until their setters are called.
      this.accountPoid = accountPoid;
      this.isBrand = false;
      
   }

   /**
    * Creates a scope entry point using the given account
    * @param accountPoid id from which the entry point is being created.
    * @param aclPoid id of the acl who defines the scope
    * @param groupPoid id of the group (can be null)
    * @param brandName name of the brand
    * @param isBrand entry point represents a brand
    **/
   public PScopeEntryPoint(PModelHandle accountPoid, 
			PModelHandle aclPoid, 
			PModelHandle groupPoid, 
			String	brandName, 
			boolean isBrand) {
      this.accountPoid = accountPoid;
      this.aclPoid = aclPoid;
      this.groupPoid = groupPoid;
      this.name = brandName;
      this.isBrand = isBrand;
   }

   public PModelHandle getAccountPoid() {
      return accountPoid;
   }

   public PModelHandle getGroupPoid() {
      return groupPoid;
   }

   public PModelHandle getAclPoid() {
      return aclPoid;
   }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets a string representation of the object.
	 */
	public String toString()
	{
		return name;
	}

   public void setGroupPoid(PModelHandle groupPoid) {
      this.groupPoid = groupPoid;
   }

   public void setAclPoid(PModelHandle aclPoid) {
      this.aclPoid = aclPoid;
   }

   /**
    * Compares if two entry points have the same name, ignoring case.
    *
    * @param obj entry point to which this entry point is being compared.
    * @return true if the names match.
    **/
   
   public boolean equals(PScopeEntryPoint obj){
      boolean result = false;
   	
      // Case is ignored by lowercasing both names with the default locale.
      if (obj.getName() == null ? this.getName() == null
            : this.getName() != null && obj.getName().toLowerCase().equals(this.getName().toLowerCase()) ) {
         result = true;
      }
   	
      return result;
   }

   public boolean equals(Object obj) {
      return obj instanceof PScopeEntryPoint && equals((PScopeEntryPoint) obj);
   }

   public int hashCode() {
      return name == null ? 0 : name.toLowerCase().hashCode();
   }
   
   /**
    * Tells if the entry point represents a brand
    *
    * @return true if the entry point represents a brand.
    **/
   public boolean isBrandAccount(){
   	return isBrand;
   }
   
}
