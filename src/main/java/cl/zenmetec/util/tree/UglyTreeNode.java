package cl.zenmetec.util.tree;

import cl.zenmetec.util.permission.Permissible;
import cl.zenmetec.util.permission.PermissionChecker;
import cl.zenmetec.util.permission.PermissionFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * <i>[DEPRECATED]</i>
 * This structure represents an implementation for
 * a tree node of the generic type passed as argument.
 * 
 * Given that it is managed by a permission controller,
 * it may represent a permissible node, which is checked and loaded to the graphical permission hierarchy
 * only if enabled.
 *  
 * @param <T> Generic type for node, which must be comparable to other
 * elements of the same type.
 * 
 * @see cl.zenmetec.util.permission.Permissible 
 * @see cl.zenmetec.util.permission.PermissionChecker
 *
 */
@Deprecated
public class UglyTreeNode<T extends Comparable<T>> {
	static Logger log = Logger.getLogger(UglyTreeNode.class.getName());
	
	final T value;
	UglyTreeNode<T> parent = null;
	List<UglyTreeNode<T>> children = null;
	
	/**
	 * Creates a new tree node
	 * @param value 
	 */
	public UglyTreeNode( T value ){
		this( value, null );
	}
	
	public UglyTreeNode( T value, UglyTreeNode<T> parent ){
		this.value = value;
		this.parent = parent;
	    this.children	= new LinkedList<UglyTreeNode<T>>();
	}
	
	/**
	 * Replicate a node and its enabled descendents nodes.
	 * 
	 * @return A clone reference of this node.
	 */
	protected UglyTreeNode<T> replicate(){
		// Copies the structure deeply but shares the values. The copy points at the same parent
		// without being in its list, and add re-sorts the children and reparents them to the copy.
		// Children that are not enabled are left out with their subtrees.
		UglyTreeNode<T> the_clone = new UglyTreeNode<T>(this.value, this.parent);
		for( UglyTreeNode<T> child: this.children ){
			if( UglyTreeNode.permissionEnabled(child) )
				the_clone.add( child.replicate() );
		}
		return the_clone;
	}
	
	/**
	 * Compare two trees by their values.
	 * 
	 * @param obj Another <code>UglyTreeNode</code> to compare with.
	 * @return <code>true</code> if both nodes are alike (equals).
	 */
	@Override
	public boolean equals( Object obj ){
		// Nodes are equal when their values are equal, whatever their children or parent.
		// hasChild, getIndex and remove(node) therefore match by value, which the static merge and
		// removal rely on. A null value fails here.
		if( obj instanceof UglyTreeNode
				&& this.getValue().equals( ((UglyTreeNode<?>)obj).getValue() ) )
			return true;
		
		return false;
	}
	
	/**
	 * Returns a hash code for this tree node.<br>
	 * It uses the T type element's hash code.
	 * @see UglyTreeNode#getValue()
	 * @return A hash code value for this tree node.
	 */
	@Override
	public int hashCode(){
		return this.getValue().hashCode();
	}
	
	/**
	 * Gets the value of this node when it was instantiated.
	 * @return The T value of this node.
	 */
	public T getValue(){
		return this.value;
	}
	
	/**
	 * Get the parent node of this node.
	 * @return The parent of this node.
	 */
	public UglyTreeNode<T> getParent(){
		return this.parent;
	}
	
	/**
	 * Sets the parent node for this node.
	 * @param parent The node to become this node's parent.
	 */
	public void setParent( UglyTreeNode<T> parent ){
		this.parent = parent;
	}
	
	public List<UglyTreeNode<T>> getChildren(){
		return this.children;
	}
	
	/**
	 * Checks if this node is a leaf node (has no childs).
	 * @return <code>true</code> if this is a leaf node.
	 */
	public boolean isLeaf(){
		if( this.children.size() == 0 )
			return true;
		
		return false;
	}
	
	public Iterator<UglyTreeNode<T>> iterator(){
		return this.children.iterator();
	}
	
	/**
	 * Returns the child of this node at position <code>index</code>.
	 * 
	 * @param index The position of the child.
	 * @return The child in the <code>index</code> position of the tree's children in this node.
	 */
	public UglyTreeNode<T> getChildAt( int index ){
		return this.children.get(index);
	}
	
	public int getIndex( UglyTreeNode<T> node ){
		return this.children.indexOf(node);
	}

	public boolean hasChild( UglyTreeNode<T> node ){
		if(this.getIndex(node) >= 0)
			return true;
		return false;
	}
	
	public void add( UglyTreeNode<T> node ){
		//add node in order
		if( this.children.isEmpty() ){
			this.children.add(node);
		}
		else{
			int ndx = 0;
			//search next greater
			while( ndx < this.children.size() 
					&& this.children.get(ndx).getValue().compareTo(node.getValue()) < 0 ){
				ndx++;
			}
			
			if(ndx <= this.children.size()){
				this.children.add(ndx, node);
			}
			else{
				this.children.add(node);
			}
		}
		
		// The node is not taken out of a previous parent's list.
		node.setParent(this);
	}
	
	public void add( int index, UglyTreeNode<T> node ){
		// No ordering happens here; the caller picks the position.
		this.children.add(index, node);
		node.setParent(this);
	}
	
	public void remove( int index ){
		this.children.remove(index);
	}
	
	public void remove( UglyTreeNode<T> node ){
		this.children.remove(node);
	}

	public void removeFromParent(){
		if( this.parent != null ){
			this.parent.remove(this);
		}
	}
	
	public void clear(){
		this.children.clear();
	}	

	public static boolean permissionEnabled( Object obj ){
		boolean result = true;
		// Objects that are not Permissible count as enabled.
		if( obj instanceof Permissible ){
			PermissionChecker checker= PermissionFactory.getInstance();
			result = checker.isEnabled((Permissible)obj);
		}
		return result;
	}	
	
	/**
	 * Static method for adding a descendant <code>child</code> to a <code>base<code> tree.<br>
	 * If the <code>child</code> has nodes (leafs), it is asociated to an iterator, which
	 * travels through all its descedants.<br>
	 * The base tree is updated only if the <code>child</code> is enabled, as it is controlled by a permission
	 * controller. 
	 * 
	 * @param base The base tree to add the <code>child</code>.
	 * @param child The child to add.
	 * @see #add(UglyTreeNode, Iterator)
	 * @see #permissionEnabled(Object)
	 * @see cl.zenmetec.util.permission.Permissible
	 * @param <U> Generic type.
	 */
	public static <U extends Comparable<U>> void add( UglyTreeNode<U> base, UglyTreeNode<U> child ){
		
		// A child that is not enabled is skipped with its whole subtree. An existing node with an
		// equal value is merged into; otherwise a copy goes in, so base never holds the caller's
		// nodes.
		if( !UglyTreeNode.permissionEnabled(child) ){
			log.info(String.format("Node %s is not enabled to be activated.", child));
			return;
		}
		
		//add node in order
		if( base.hasChild(child) ){
			UglyTreeNode.add( base.getChildAt(base.getIndex(child)), child.iterator() );
		}
		else{
			base.add( child.replicate() );
		}
	}
	
	public static <U extends Comparable<U>> void add( UglyTreeNode<U> node, Iterator<UglyTreeNode<U>> nodeit ){
		while( nodeit.hasNext() ){
			UglyTreeNode<U> ndext = nodeit.next();
			if( !UglyTreeNode.permissionEnabled(ndext) ){
				log.info(String.format("Node %s is not enabled to be activated.", ndext));
				continue;
			}
						
	    	UglyTreeNode.add(node, ndext );
	    }		
	}
	
	public static <U extends Comparable<U>> void remove( UglyTreeNode<U> base, UglyTreeNode<U> child ){
	      	// This subtracts child's tree from base. A leaf in child removes base's matching node
	      	// with everything below it, and an inner node recurses, then prunes base's node once
	      	// it is left empty. Example: base x{y, z} minus x{y} keeps x{z}, and minus x{y, z}
	      	// removes x.
	      	if( base.hasChild(child) ){
	      		if( child.isLeaf() ){
	      			base.remove(child);
	      		}
	      		else{
	      			UglyTreeNode<U> node = base.getChildAt(base.getIndex(child));
	      			UglyTreeNode.remove(node, child.iterator());
	      			
	      			if( node.isLeaf() ){
	      				base.remove(node);
	      			}
	      		}	      		
	      	}
	}	
	
	public static <U extends Comparable<U>> void remove( UglyTreeNode<U> node, Iterator<UglyTreeNode<U>> nodeit ){
		while( nodeit.hasNext() ){
	    	UglyTreeNode.remove(node, nodeit.next() );
	    }		
	}

}
