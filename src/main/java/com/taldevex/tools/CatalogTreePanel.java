/*
 * Shows a database catalog as a Swing tree that is filled lazily, and offers right-click menus
 * that read metadata or pass SQL text and prompts to the console object. A folder that has not
 * been read yet holds one child whose user object is a Boolean. When a node is expanded, the tree
 * listener starts a ChildLoadThread for it, and loadChildren, on finding that placeholder, clears
 * it and picks a loader from the node's depth and from the localized labels on its path. The
 * loaders query DatabaseMetaData or system tables through the connection given to setConnection,
 * so no folder can be filled until a live connection has been set. A right click runs
 * showPopupMenu, which selects the node, stores the schema, table, view, trigger, user or role
 * name in fields and builds a menu; actionPerformed later reads those same fields to decide what
 * to run.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Listens to every popup item it creates, so all menu clicks end up in actionPerformed; the tree,
 * the connection and the names chosen in the last menu are shared state kept in the fields below.
 */
public class CatalogTreePanel extends JPanel implements ActionListener {
	/**
	 * Passed with every key to i18nManager.getString; the folder labels it returns are also the
	 * text that loadChildren, showPopupMenu and the add methods compare node labels against,
	 * ignoring case, so a changed translation changes which branch matches.
	 */
	String bundleName = "com.taldevex.resource.resourceCatalogViewer";

	/**
	 * Receives SQL text, result sets, prompts and SQL errors; the menus' SELECT and DROP
	 * statements go to it as strings rather than through the connection held here.
	 */
	private toolsConsole console;
	private JTree tree = null;
	/**
	 * Root of the tree; its label is the connection URL while connected and the not-connected
	 * message otherwise, and its children are replaced by resetTree or cleared by setConnection.
	 */
	private DefaultMutableTreeNode rootNode = null;
	private JMenuItem menuItem;
	private TreePath[] selectionPaths = null;

	private DatabaseMetaData metaData = null;
	/**
	 * Written by showPopupMenu for the node last right-clicked and read by actionPerformed when an
	 * item of that menu fires. quotedTableName is schema-qualified and wrapped in the driver's
	 * identifier quote string, while tableName keeps the bare name.
	 */
	private String quotedTableName = null;
	private String tableName = null;
	/**
	 * Holds the quoted form when set from a schema node or a Tables folder, and the bare form when
	 * set from a table node.
	 */
	private String schemaName = null;
	private String userName = null;
	private String roleName = null;
	private String viewName = null;
	private String triggerName = null;
	private CatalogResultHolder resultHolder = null;
	private JScrollPane scrollPane;

	/**
	 * Recreated each time showPopupMenu builds a menu; actionPerformed compares the event source
	 * with these by reference, so only the items of the latest menu of each kind can match.
	 */
	private JMenuItem refreshItem = null;
	private JMenuItem createSchemaItem = null;
	private JMenuItem dropSchemaItem = null;
	private JMenuItem dropIndexItem = null;
	private JMenuItem selectItem = null;
	private JMenuItem createIndexItem = null;
	private JMenuItem createTableItem = null;
	private JMenuItem countRowsItem = null;
	private JMenuItem dropTableItem = null;
	private JMenuItem exportedKeysItem = null;
	private JMenuItem importedKeysItem = null;
	private JMenuItem primaryKeysItem = null;
	private JMenuItem indexesItem = null;
	private JMenuItem createTriggerItem = null;
	private JMenuItem createTableTriggerItem = null;
	private JMenuItem createUserItem = null;
	private JMenuItem createRoleItem = null;
	private JMenuItem dropUserItem = null;
	private JMenuItem dropRoleItem = null;
	private JMenuItem dropViewItem = null;
	private JMenuItem dropTriggerItem = null;
	private JMenuItem grantRoleItem = null;
	private JMenuItem revokeRoleItem = null;
	private JMenuItem alterUserItem = null;
	private JMenuItem grantPrivilegeItem = null;
	private JMenuItem revokePrivilegeItem = null;
	private JMenuItem alterTableItem = null;

	/**
	 * Null until setConnection receives a live connection; every loader and query reads either
	 * this or metaData.
	 */
	private Connection connection = null;
	/**
	 * Wraps rootNode; insertNodeInto and removeNodeFromParent on it tell the JTree about single
	 * changes, while setConnection reloads the whole model.
	 */
	protected DefaultTreeModel treeModel;

	/**
	 * Overwritten by each addCategories call and each resetTree call, so they point at the set of
	 * folders built most recently.
	 */
	private DefaultMutableTreeNode triggersNode;
	private DefaultMutableTreeNode viewsNode;
	private DefaultMutableTreeNode tablesNode;
	private DefaultMutableTreeNode schemasNode;
	private DefaultMutableTreeNode securityNode;
	private DefaultMutableTreeNode usersNode;
	private DefaultMutableTreeNode rolesNode;

	private Font menuFont = toolsConsole.m_fMenuFont;

	private String pendingMessage = null;

	/**
	 * Set to true by addCategories; nothing in this class sets it back to false.
	 */
	public boolean categoriesAdded = false;
	/**
	 * Default product label. setConnection replaces it with the driver's product name, and
	 * resetTree and addTableFolders add their extra folders only while it equals this default,
	 * compared ignoring case.
	 */
	String productName = "PointBase";

	/**
	 * Builds the widgets first, because setConnection writes into rootNode and reloads the tree's
	 * model.
	 */
	public CatalogTreePanel(toolsConsole console) {
		this.console = console;

		buildUi();
		try {
			// The connection field is still null here, so this takes setConnection's not-connected
			// branch: the root gets the not-connected label and the Schemas folder that buildUi
			// added is removed. The SQLException that setConnection declares is dropped.
			setConnection(connection);
		} catch (SQLException e) {
		}

	}

	/**
	 * Creates the root with one Schemas folder, the JTree with its own tooltip logic, the
	 * renderer, the expansion and mouse listeners, and the bordered scroll panel that holds them.
	 */
	public void buildUi() {
		setLayout(new BorderLayout());
		rootNode = new DefaultMutableTreeNode(
			new CatalogNodeData(
				toolsImageResource.catalogIcon,
				null,
				i18nManager.getString(
					bundleName,
					"MSG_Not_DBConnected")));
		schemasNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.schemaIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Schema_node")));
		rootNode.add(schemasNode);
		// A Boolean user object marks a folder whose children have not been read; loadChildren
		// looks for it, and because it is a child the folder counts as a non-leaf and shows an
		// expand handle.
		schemasNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane = new JScrollPane(), BorderLayout.CENTER);

		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel) {
			// Picks a tooltip from the depth of the path under the mouse: depth 1 is the root,
			// depth 3 a non-leaf such as a schema or the Users or Roles folder, and depth 5 under
			// a Tables folder is a table. Any other position returns null, which shows no tooltip.
			public String getToolTipText(MouseEvent ev) {
				if (ev == null) {
					return null;
				}
				// Uses the mouse position rather than the selection, so the tooltip follows
				// whatever node the pointer is over.
				TreePath path = CatalogTreePanel.this.tree.getPathForLocation(ev.getX(), ev.getY());
				if (path != null) {
					Object[] parents = path.getPath();
					if (parents.length == 1) {
						return i18nManager.getString(
							bundleName,
							"TREE_ToolTip_catalog");
					} else if (
						parents.length == 3
							&& !((DefaultMutableTreeNode) parents[2])
								.isLeaf())
						return i18nManager.getString(
							bundleName,
							"TREE_ToolTip_createTable");
					else if (
						parents.length == 5
							&& ((DefaultMutableTreeNode) parents[3])
								.toString()
								.equalsIgnoreCase(
									i18nManager.getString(
										bundleName,
										"TREE_Parent_Table_node"))) {
						return i18nManager.getString(
							bundleName,
							"TREE_ToolTip_perfrom_SQL");
					}
				}
				return null;
			};

		};

		// A JTree asks getToolTipText only after it is registered with the shared ToolTipManager,
		// so the override above would not be used without this.
		ToolTipManager.sharedInstance().registerComponent(tree);
		scrollPane.getViewport().add(tree);
		// Client property read by the Metal look and feel to draw angled lines between parent and
		// child nodes.
		tree.putClientProperty("JTree.lineStyle", "Angled");
		CatalogTreeCellRenderer renderer =
			new CatalogTreeCellRenderer(
				i18nManager.getString(bundleName, "Retrieving_data_wait_message"));
		tree.setCellRenderer(renderer);
		// Single selection keeps getSelectionPath down to one path, which removeSelectedNode
		// relies on after a drop.
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			// Runs on each expansion, including re-expansion of a folder that is already filled; a
			// new ChildLoadThread is started with this panel and the expanded node every time.
			public void treeExpanded(TreeExpansionEvent event) {
				DefaultMutableTreeNode node =
					CatalogTreePanel.this.nodeForPath(event.getPath());
				ChildLoadThread loader = new ChildLoadThread(CatalogTreePanel.this, node);
				loader.start();
			}

			// Collapsing does nothing, so children already loaded stay in the tree.
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});

		tree.setShowsRootHandles(true);
		tree.setEditable(false);

		MouseAdapter ml = new MouseAdapter() {
			// getRowForLocation returns -1 when the click is not on a row, so clicks on empty
			// space are ignored. isMetaDown is true for the right mouse button in AWT, so only
			// right clicks open a menu and left clicks keep the tree's normal behaviour.
			public void mouseClicked(MouseEvent e) {

				int selRow =
					CatalogTreePanel.this.tree.getRowForLocation(
						e.getX(),
						e.getY());
				TreePath selPath =
					CatalogTreePanel.this.tree.getPathForLocation(
						e.getX(),
						e.getY());

				if (selRow != -1) {
					try {
						if (e.isMetaDown()) {
							CatalogTreePanel.this.showPopupMenu(
								selPath,
								e.getX(),
								e.getY());
						}
					} catch (SQLException sqe) {
						// showPopupMenu reads the identifier quote string from metaData, and SQL
						// errors from that call are reported through the console.
						CatalogTreePanel.this.console.handleSQLException(sqe);
					}
				}
			}
		};
		tree.addMouseListener(ml);
		// Lowered etched line with 8 pixels of top padding and 4 on the other sides around the
		// scroll pane.
		panel.setBorder(
			new CompoundBorder(
				new EtchedBorder(EtchedBorder.LOWERED),
				new EmptyBorder(8, 4, 4, 4)));
		add(panel, BorderLayout.CENTER);
	}

	public JTree getTree() {
		return this.tree;
	}

	/**
	 * Every node built in this class is a DefaultMutableTreeNode, so the cast holds for paths from
	 * this tree.
	 */
	DefaultMutableTreeNode nodeForPath(TreePath path) {
		return (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/**
	 * Returns true when the node still held the placeholder and its children were rebuilt; false
	 * when it was already loaded, has no children, or any exception occurred. The placeholder is
	 * removed before the loader runs, so a loader that throws leaves whatever it had added so far
	 * and no placeholder.
	 */
	public boolean loadChildren(DefaultMutableTreeNode node)
		throws SQLException {
		try {
			// getFirstChild throws NoSuchElementException on a node with no children; the catch at
			// the end turns that into false.
			DefaultMutableTreeNode first =
				(DefaultMutableTreeNode) node.getFirstChild();
			if (first == null) {
				return false;
			}
			// Only a Boolean first child means not yet loaded; any other first child means the
			// folder was filled before, and it is left alone.
			if (!(first.getUserObject() instanceof Boolean)) {
				return false;
			}
			node.removeAllChildren();

			// Path depth picks the loader: index 0 is the root, 1 a top folder (Schemas or
			// Security), 2 a schema or the Users or Roles folder, 3 a category folder or a user or
			// role, 4 an object, 5 a subfolder of an object.
			TreeNode[] parents = node.getPath();

			// Depth 2, the Schemas folder: one child per schema from the metadata.
			if (parents.length == 2
				&& ((DefaultMutableTreeNode) parents[1])
					.toString()
					.equalsIgnoreCase(
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Schema_node"))) {

				loadSchemas((DefaultMutableTreeNode) parents[1]);

			}
			// Depth 3 under Security, the Users folder: one leaf per row of sysusers.
			if (parents.length == 3
				&& ((DefaultMutableTreeNode) parents[2])
					.toString()
					.equalsIgnoreCase(
						i18nManager.getString(
							bundleName,
							"TREE_Parent_User_node"))) {

				loadUsers((DefaultMutableTreeNode) parents[2]);
			}

			// The Roles folder is tested first; otherwise a depth-3 node under the Schemas folder
			// is a schema, which only gets its category folders and runs no query.
			if (parents.length == 3
				&& ((DefaultMutableTreeNode) parents[2])
					.toString()
					.equalsIgnoreCase(
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Role_node"))) {

				loadRoles((DefaultMutableTreeNode) parents[2]);
			} else if (
				parents.length == 3
					&& ((DefaultMutableTreeNode) parents[1])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Schema_node"))) {

				addCategories((DefaultMutableTreeNode) parents[2]);

			} else if (
				parents.length == 4
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Table_node"))) {

				loadTables(
					(DefaultMutableTreeNode) parents[3],
					parents[2].toString());

			} else if (
				parents.length == 4
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Trigger_node"))) {

				loadTriggers(
					(DefaultMutableTreeNode) parents[3],
					parents[2].toString());
			} else if (
				parents.length == 4
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_View_node"))) {

				loadViews(
					(DefaultMutableTreeNode) parents[3],
					parents[2].toString());
			} else if (
				parents.length == 5
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Table_node"))) {
				// Depth 5 under Tables is a table node, which gets its fixed subfolders rather
				// than a query.
				addTableFolders((DefaultMutableTreeNode) parents[4]);
			} else if (
				parents.length == 4
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Procedure_node"))) {
				// Depth 4 Procedures folder, filled from getProcedures for the schema at
				// parents[2].
				loadProcedures(
					(DefaultMutableTreeNode) parents[3],
					parents[2].toString());
			} else if (
				parents.length == 5
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Procedure_node"))) {
				// The procedure's Columns folder, if it had one, went with the placeholder; it is
				// built here.
				DefaultMutableTreeNode columnsNode =
					new DefaultMutableTreeNode(
						new CatalogNodeData(
							toolsImageResource.tableFolderIcon,
							null,
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Column_node")));
				((DefaultMutableTreeNode) parents[4]).add(columnsNode);
				columnsNode.add(new DefaultMutableTreeNode(new Boolean(true)));
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Table_node"))
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Column_node"))) {
				loadColumns(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[3])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Procedure_node"))
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Column_node"))) {
				// Depth 6 Columns folder of a procedure, read with getProcedureColumns for the
				// procedure at parents[4].
				loadProcedureColumns(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Indexes_node"))) {
				loadIndexes(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Constraints_node"))) {
				loadConstraints(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_PageSize_node"))) {
				addPageSize(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			} else if (
				parents.length == 6
					&& ((DefaultMutableTreeNode) parents[5])
						.toString()
						.equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_LobPageSize_node"))) {
				addLobPageSize(
					(DefaultMutableTreeNode) parents[5],
					parents[2].toString(),
					parents[4].toString());
			}
			// Also reached when no branch matched; the placeholder is gone and true is returned in
			// that case too.
			return true;

		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Adds a leaf per sysusers row using its USERNAME column. Like the other loaders it is
	 * synchronized on this panel, so loads started on different threads run one after another.
	 */
	private synchronized void loadUsers(DefaultMutableTreeNode parent)
		throws SQLException {

		Statement stmt = connection.createStatement();
		ResultSet rs = stmt.executeQuery("select * from sysusers");
		while (rs.next()) {
			DefaultMutableTreeNode userNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.userIcon,
						null,
						rs.getString("USERNAME")));
			parent.add(userNode);

		}
		rs.close();
		stmt.close();
	}

	/**
	 * Adds a leaf per sysroles row using its rolename column, with the same locking as loadUsers.
	 */
	private synchronized void loadRoles(DefaultMutableTreeNode parent)
		throws SQLException {

		Statement stmt = connection.createStatement();
		ResultSet rs =
			stmt.executeQuery("select rolename from sysroles");
		while (rs.next()) {
			DefaultMutableTreeNode roleNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.roleIcon,
						null,
						rs.getString("rolename")));
			parent.add(roleNode);
		}
		rs.close();
		stmt.close();
	}

	/**
	 * getSchemas column 1 is TABLE_SCHEM. Each schema gets a placeholder, so its category folders
	 * are built only when it is expanded.
	 */
	private synchronized void loadSchemas(DefaultMutableTreeNode parent)
		throws SQLException {
		ResultSet rs = metaData.getSchemas();

		while (rs.next()) {
			String schemaname = rs.getString(1);
			DefaultMutableTreeNode schemaNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.schemaIcon,
						null,
						schemaname));
			parent.add(schemaNode);
			schemaNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
		rs.close();
	}

	/**
	 * Adds the Tables, Triggers, Views and Procedures folders under a schema node, each with a
	 * placeholder so its contents are read only on expansion.
	 */
	private synchronized void addCategories(DefaultMutableTreeNode parent) {
		tablesNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.folderIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Table_node")));
		parent.add(tablesNode);
		tablesNode.add(new DefaultMutableTreeNode(new Boolean(true)));

		triggersNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.folderIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Trigger_node")));
		parent.add(triggersNode);
		triggersNode.add(new DefaultMutableTreeNode(new Boolean(true)));

		viewsNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.folderIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_View_node")));
		parent.add(viewsNode);
		viewsNode.add(new DefaultMutableTreeNode(new Boolean(true)));

		// Kept in a local, unlike the other three folders, which are also stored in fields.
		DefaultMutableTreeNode proceduresNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.procedureFolderIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Procedure_node")));
		parent.add(proceduresNode);
		proceduresNode.add(new DefaultMutableTreeNode(new Boolean(true)));

		categoriesAdded = true;

	}

	/**
	 * Joins systriggers to sysschemata through the trigger's tableschemaid, so a trigger is listed
	 * under the schema of its table; the schema name is bound as a parameter rather than written
	 * into the SQL. Trigger nodes are leaves.
	 */
	private synchronized void loadTriggers(
		DefaultMutableTreeNode parent,
		String schemaName)
		throws SQLException {
		PreparedStatement stmt =
			connection.prepareStatement(
				"select triggername, schemaid from systriggers,sysschemata where systriggers.tableschemaid=sysschemata.schemaid and sysschemata.schemaname=?");
		stmt.setString(1, schemaName);
		ResultSet rs = stmt.executeQuery();

		while (rs.next()) {
			DefaultMutableTreeNode triggerNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.objectIcon,
						null,
						rs.getString("TRIGGERNAME")));
			parent.add(triggerNode);
		}
		rs.close();
		stmt.close();

	}

	/**
	 * Joins sysviews to sysschemata on schemaid and binds the schema name as a parameter; view
	 * nodes are leaves, so views have no subfolders.
	 */
	private synchronized void loadViews(
		DefaultMutableTreeNode parent,
		String schemaName)
		throws SQLException {
		PreparedStatement stmt =
			connection.prepareStatement(
				"select sysviews.viewname, sysviews.schemaid from sysviews,sysschemata where sysviews.schemaid=sysschemata.schemaid and sysschemata.schemaname=?");
		stmt.setString(1, schemaName);
		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {
			DefaultMutableTreeNode viewNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.objectIcon,
						null,
						rs.getString("VIEWNAME")));
			parent.add(viewNode);

		}
		rs.close();
		stmt.close();

	}

	/**
	 * Passes null for the type list, so the metadata call does not filter by table type, and the
	 * schema name is used as a JDBC pattern, where an underscore or percent sign acts as a
	 * wildcard. Column 3 is TABLE_NAME.
	 */
	private synchronized void loadTables(
		DefaultMutableTreeNode parent,
		String schemaName)
		throws SQLException {
		ResultSet rs = metaData.getTables(null, schemaName, null, null);

		while (rs.next()) {
			String tablename = rs.getString(3);
			DefaultMutableTreeNode tableNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.objectIcon,
						null,
						tablename));
			parent.add(tableNode);
			// The placeholder lets the table's subfolders be added only when the table is
			// expanded.
			tableNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
		rs.close();
	}

	/**
	 * Adds a Columns folder in every case; the Indexes, Constraints, page size and LOB page size
	 * folders are added only while productName equals its default value. Each folder gets a
	 * placeholder, and the method returns true in every case.
	 */
	private synchronized boolean addTableFolders(DefaultMutableTreeNode parent) {
		//columnsNode
		DefaultMutableTreeNode columnsNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.tableFolderIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Column_node")));
		parent.add(columnsNode);
		columnsNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		//indexesNode
		if (productName.equalsIgnoreCase("PointBase")) {
			DefaultMutableTreeNode indexesNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.tableFolderIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Indexes_node")));
			parent.add(indexesNode);
			indexesNode.add(new DefaultMutableTreeNode(new Boolean(true)));
			//constraintsNode
			DefaultMutableTreeNode constraintsNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.tableFolderIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Constraints_node")));
			parent.add(constraintsNode);
			constraintsNode.add(new DefaultMutableTreeNode(new Boolean(true)));

			DefaultMutableTreeNode pageSizeNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.pageSizeIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_PageSize_node")));
			parent.add(pageSizeNode);
			pageSizeNode.add(new DefaultMutableTreeNode(new Boolean(true)));

			DefaultMutableTreeNode lobPageSizeNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.lobPageSizeIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_LobPageSize_node")));
			parent.add(lobPageSizeNode);
			lobPageSizeNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
		return true;
	}

	/**
	 * Column 3 of getProcedures is the procedure name. The placeholder added first is removed
	 * again by loadChildren when the procedure is expanded; the Columns folder added after it is
	 * removed along with it, and loadChildren then builds the Columns folder again.
	 */
	private synchronized void loadProcedures(
		DefaultMutableTreeNode parent,
		String schemaName)
		throws SQLException {
		// Column 3 of each row is PROCEDURE_NAME; the schema name is passed as a pattern, as in
		// loadTables.
		ResultSet rs = metaData.getProcedures(null, schemaName, null);

		while (rs.next()) {
			String procname = rs.getString(3);

			DefaultMutableTreeNode procedureNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.objectIcon,
						null,
						procname));
			parent.add(procedureNode);
			procedureNode.add(new DefaultMutableTreeNode(new Boolean(true)));

			//columnsNode
			DefaultMutableTreeNode columnsNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.tableFolderIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Column_node")));
			procedureNode.add(columnsNode);
			columnsNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
		rs.close();
	}

	/**
	 * Reads getColumns columns 4 COLUMN_NAME, 6 TYPE_NAME, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS and 18
	 * IS_NULLABLE; each column node gets one leaf holding its type text, so column nodes need no
	 * placeholder.
	 */
	private synchronized void loadColumns(
		DefaultMutableTreeNode parent,
		String schemaName,
		String tableName)
		throws SQLException {

		ResultSet rs = metaData.getColumns(null, schemaName, tableName, null);
		while (rs.next()) {
			DefaultMutableTreeNode columnNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.detailIcon,
						null,
						rs.getString(4)));
			String datatype = rs.getString(6);
			// Size and digits are shown only when positive. Example: VARCHAR with size 40 gives
			// VARCHAR (40); DECIMAL with size 10 and 2 digits gives DECIMAL (10,2); a type
			// reported with size 0 stays bare.
			if (rs.getInt(7) > 0) {
				datatype += " (";
				datatype += rs.getString(7);
				if (rs.getInt(9) > 0) {
					datatype += ",";
					datatype += rs.getString(9);
				}
				datatype += ")";
			}
			// IS_NULLABLE is YES, NO or an empty string, so a full label reads like DECIMAL (10,2)
			// NULLABLE: YES.
			String nullable =
				datatype + " NULLABLE: ";
			nullable += rs.getString(18);
			DefaultMutableTreeNode datatypeNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(toolsImageResource.dataTypeIcon, null, nullable));
			columnNode.add(datatypeNode);
			parent.add(columnNode);
		}
		rs.close();

	}

	/**
	 * getProcedureColumns column 4 is COLUMN_NAME and column 7 TYPE_NAME; every row, whatever its
	 * parameter kind, becomes a node with one type leaf.
	 */
	private synchronized void loadProcedureColumns(
		DefaultMutableTreeNode parent,
		String schemaName,
		String procedureName)
		throws SQLException {

		ResultSet rs =
			metaData.getProcedureColumns(null, schemaName, procedureName, null);
		while (rs.next()) {
			DefaultMutableTreeNode columnNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.detailIcon,
						null,
						rs.getString(4)));
			String datatype = rs.getString(7);
			DefaultMutableTreeNode datatypeNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(toolsImageResource.dataTypeIcon, null, datatype));
			columnNode.add(datatypeNode);
			parent.add(columnNode);
		}
		rs.close();
	}

	/**
	 * Passing unique as false returns non-unique indexes too, and approximate as false asks for
	 * exact values. The columns read are 4 NON_UNIQUE, 6 INDEX_NAME, 8 ORDINAL_POSITION, 9
	 * COLUMN_NAME and 10 ASC_OR_DESC.
	 */
	private synchronized void loadIndexes(
		DefaultMutableTreeNode parent,
		String schemaName,
		String tableName)
		throws SQLException {
		DefaultMutableTreeNode indexNode = null;
		ResultSet rs =
			metaData.getIndexInfo(
				null,
				schemaName,
				tableName,
				false,
				false);
		String column = null;
		// Starts as an empty string so equals can be called on the first row; JDBC orders these
		// rows by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, which keeps the rows of one
		// index together.
		String lastindex = "";
		while (rs.next()) {
			boolean nonuniqueindex = rs.getBoolean(4);
			String indexname = rs.getString(6);
			// a new index starts whenever the index name changes
			if (!lastindex.equals(indexname)) {
				StringBuffer indexNameBuffer = new StringBuffer();
				indexNameBuffer.append(indexname);
				if (nonuniqueindex)
					indexNameBuffer.append("(NON UNIQUE)");
				else
					indexNameBuffer.append("(UNIQUE)");
				indexNode =
					new DefaultMutableTreeNode(
						new CatalogNodeData(
							toolsImageResource.detailIcon,
							null,
							indexNameBuffer.toString()));
				parent.add(indexNode);
				lastindex = indexname;
			}
			// Example: rows for index IX1 marked non-unique, with C1 at position 1 sorted A and C2
			// at position 2 sorted D, give one node IX1(NON UNIQUE) with children C1
			// (1):(ASCENDING) and C2 (2):(DESCENDING). Any sort code other than A is shown as
			// DESCENDING.
			column =
				rs.getString(9)
					+ " ("
					+ rs.getString(8)
					+ "):("
					+ (rs.getString(10).equals("A")
						? "ASCENDING"
						: "DESCENDING")
					+ ") ";
			DefaultMutableTreeNode columnNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(toolsImageResource.detailIcon, null, column));
			// indexNode still points at the node built for the current index name, so every column
			// row goes under its own index.
			indexNode.add(columnNode);
		}
		rs.close();
	}

	/**
	 * Lists the table's constraints from systableconstraints, joined to systables and sysschemata
	 * by table name and schema name, labels each one by its type code, and adds the clause as a
	 * child for check constraints.
	 */
	private synchronized void loadConstraints(
		DefaultMutableTreeNode parent,
		String schemaName,
		String tableName)
		throws SQLException {
		// The current auto-commit mode is read first so that the last line of the method can put
		// it back after the two queries.
		boolean autocommit = connection.getAutoCommit();
		connection.setAutoCommit(false);
		String sql =
			"select constraintname, type, sysschemata.schemaid, systables.tableid, constraintid from systableconstraints, sysschemata, systables where sysschemata.schemaid = systables.schemaid and systableconstraints.tableid = systables.tableid and tablename = ? and schemaname = ?";
		PreparedStatement conStmt = connection.prepareStatement(sql);
		conStmt.setString(1, tableName);
		conStmt.setString(2, schemaName);
		String sqlcheck =
			"select checkclause from syscheckconstraints where schemaid = ? " + "and tableid = ? and constraintid = ? ";
		PreparedStatement pstmt = null;

		ResultSet rsCon = conStmt.executeQuery();
		ResultSet rsCheck = null;
		while (rsCon.next()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(rsCon.getString(1));
			// Type codes: C is a check, F a foreign key and P a primary key; any other code keeps
			// the bare name. Example: PK1 with type P becomes PK1(Primary Key).
			if (rsCon.getString(2).equalsIgnoreCase("C"))
				buffer.append("(Check)");
			if (rsCon.getString(2).equalsIgnoreCase("F"))
				buffer.append("(Foreign Key)");
			if (rsCon.getString(2).equalsIgnoreCase("P"))
				buffer.append("(Primary Key)");

			DefaultMutableTreeNode constraintNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.detailIcon,
						null,
						buffer.toString()));
			// The clause lookup is keyed by the schema, table and constraint ids in columns 3 to 5
			// of the outer row; the statement is prepared for the first check constraint and
			// reused for later ones.
			if (rsCon.getString(2).equalsIgnoreCase("C")) {
				if (pstmt == null)
					pstmt = connection.prepareStatement(sqlcheck);
				pstmt.setInt(1, rsCon.getInt(3));
				pstmt.setInt(2, rsCon.getInt(4));
				pstmt.setInt(3, rsCon.getInt(5));
				rsCheck = pstmt.executeQuery();
				// Only the first clause row is shown, and a check constraint without a row in
				// syscheckconstraints gets no child.
				if (rsCheck.next()) {
					DefaultMutableTreeNode checkcolumnNode =
						new DefaultMutableTreeNode(
							new CatalogNodeData(
								toolsImageResource.detailIcon,
								null,
								rsCheck.getString(1)));
					constraintNode.add(checkcolumnNode);
				}
				rsCheck.close();
			}
			parent.add(constraintNode);
		}
		rsCon.close();
		conStmt.close();
		if (pstmt != null)
			pstmt.close();
		connection.setAutoCommit(autocommit);

	}

	/**
	 * Reads the table's row from systables joined with sysschemata and sysindexes and shows its
	 * pagesize as one leaf; only the first result row is read. A value of 0 is shown as DEFAULT
	 * and any other value as the number followed by K, so 8 becomes 8 K.
	 */
	private synchronized void addPageSize(
		DefaultMutableTreeNode parent,
		String schemaName,
		String tableName)
		throws SQLException {

		PreparedStatement stmt =
			connection.prepareStatement(
				"select * from systables,sysschemata,sysindexes where systables.schemaid = sysschemata.schemaid and systables.tablename=? and sysschemata.schemaname =?");
		stmt.setString(1, tableName);
		stmt.setString(2, schemaName);
		ResultSet rs = stmt.executeQuery();
		rs.next();
		String pageSize = rs.getString("pagesize");
		String lobPageSize = rs.getString("lobPagesize");
		String indexpagesize = rs.getString("indexPageSize");
		if (pageSize.equals("0"))
			pageSize = "DEFAULT";
		else
			pageSize += " K";
		rs.close();
		stmt.close();

		DefaultMutableTreeNode column =
			new DefaultMutableTreeNode(
				new CatalogNodeData(toolsImageResource.detailIcon, null, pageSize));
		parent.add(column);
	}

	/**
	 * Same query as addPageSize, but shows the lobPagesize column with the same rule: 0 becomes
	 * DEFAULT and any other value gets a trailing K.
	 */
	private synchronized void addLobPageSize(
		DefaultMutableTreeNode parent,
		String schemaName,
		String tableName)
		throws SQLException {

		PreparedStatement stmt =
			connection.prepareStatement(
				"select * from systables,sysschemata,sysindexes where systables.schemaid = sysschemata.schemaid and systables.tablename=? and sysschemata.schemaname =?");
		stmt.setString(1, tableName);
		stmt.setString(2, schemaName);
		ResultSet rs = stmt.executeQuery();
		rs.next();
		String lobPageSize = rs.getString("lobPagesize");
		if (lobPageSize.equals("0"))
			lobPageSize = "DEFAULT";
		else
			lobPageSize =
				lobPageSize + " K";
		rs.close();
		stmt.close();

		DefaultMutableTreeNode column =
			new DefaultMutableTreeNode(
				new CatalogNodeData(toolsImageResource.detailIcon, null, lobPageSize));
		parent.add(column);
	}

	/**
	 * Passes the current connection back through setConnection, which rebuilds the top folders and
	 * drops every loaded child, so all folders are read again when expanded.
	 */
	public void refresh() throws SQLException {
		setConnection(connection);
	}

	/**
	 * The panel is disabled while the tree is rebuilt and enabled again at the end. With a
	 * connection, metaData, productName and the URL label are set before resetTree, because
	 * resetTree checks productName; with null, the root is left with no children at all.
	 */
	public void setConnection(Connection connection) throws SQLException {
		setEnabled(false);
		this.connection = connection;
		if (this.connection != null) {
			metaData = this.connection.getMetaData();
			productName = metaData.getDatabaseProductName();
			this.rootNode.setUserObject(
				new CatalogNodeData(
					toolsImageResource.catalogIcon,
					null,
					metaData.getURL()));
			resetTree();
		} else {
			rootNode.setUserObject(
				(new CatalogNodeData(
					toolsImageResource.catalogIcon,
					null,
					i18nManager.getString(
						bundleName,
						"MSG_Not_DBConnected"))));
			rootNode.removeAllChildren();
		}
		// reload tells the JTree that the whole structure under the root has changed, so the view
		// redraws from the new nodes.
		show();
		((DefaultTreeModel) this.tree.getModel()).reload();
		setEnabled(true);
	}

	/**
	 * Replaces the root's children with a fresh Schemas folder and, only while productName equals
	 * its default, a Security folder holding Users and Roles folders. Users and Roles get
	 * placeholders; Security is built with its children already in place, so it needs no load
	 * step.
	 */
	private void resetTree() throws SQLException {
		rootNode.removeAllChildren();
		schemasNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(
					toolsImageResource.schemaIcon,
					null,
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Schema_node")));
		rootNode.add(schemasNode);
		schemasNode.add(new DefaultMutableTreeNode(new Boolean(true)));

		if (productName.equalsIgnoreCase("PointBase")) {

			securityNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.securityIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Security_node")));

			usersNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.securityFolderIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_User_node")));
			rolesNode =
				new DefaultMutableTreeNode(
					new CatalogNodeData(
						toolsImageResource.securityFolderIcon,
						null,
						i18nManager.getString(
							bundleName,
							"TREE_Parent_Role_node")));

			rootNode.add(securityNode);
			securityNode.add(usersNode);
			securityNode.add(rolesNode);

			usersNode.add(new DefaultMutableTreeNode(new Boolean(true)));
			rolesNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		}
	}

	/**
	 * Chooses a menu from the path depth and the labels on the path, following the same layout as
	 * loadChildren, and stores the names that actionPerformed will use. A path that matches no
	 * branch shows no menu.
	 */
	void showPopupMenu(TreePath selectionPath, int x, int y)
		throws SQLException {
		Object[] parents = selectionPath.getPath();

		// make the node that's under the cursor selected
		tree.setSelectionPath(selectionPath);
		// Quote string reported by the driver, wrapped around identifiers put into SQL text; JDBC
		// returns a single space when identifier quoting is not supported.
		String quoteIdentifierString = metaData.getIdentifierQuoteString();
		// Menu was invoked over the root node
		if (parents.length == 1) {
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			refreshItem.addActionListener(this);
			popup.setBorderPainted(true);
			popup.add(refreshItem);
			popup.show(tree, x, y);

		}
		// A separate if: depth 1 is handled above, and this else-if chain starts with the Schemas
		// folder at depth 2.
		if (parents.length == 2
			&& ((DefaultMutableTreeNode) parents[1])
				.toString()
				.equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Schema_node"))) {
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			createSchemaItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_SCHEMA"));
			refreshItem.addActionListener(this);
			createSchemaItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(createSchemaItem);
			popup.show(tree, x, y);

		} else if (
			parents.length == 3
				&& ((DefaultMutableTreeNode) parents[1]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Schema_node"))) {
			JPopupMenu popup = new JPopupMenu();
			// Example: with a double-quote quote string and schema S1 this stores "S1", which the
			// DROP SCHEMA text later uses as it is.
			schemaName =
				quoteIdentifierString + parents[2].toString() + quoteIdentifierString;
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			dropSchemaItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_SCHEMA",
						new Object[]{schemaName}));
			dropSchemaItem.addActionListener(this);
			refreshItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(dropSchemaItem);
			popup.show(tree, x, y);

		} else if (
			parents.length == 3
				&& ((DefaultMutableTreeNode) parents[2]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_User_node"))) {
			// Depth 3 Users folder under Security, offering refresh and create user.
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			createUserItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_USER"));
			refreshItem.addActionListener(this);
			createUserItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(createUserItem);
			popup.show(tree, x, y);

		} else if (
			parents.length == 4
				&& ((DefaultMutableTreeNode) parents[3]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Table_node"))) {
			// Stored in quoted form; actionPerformed passes it to the create-table prompt.
			schemaName =
				quoteIdentifierString + parents[2].toString() + quoteIdentifierString;
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			createTableItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_TABLE"));
			refreshItem.addActionListener(this);
			createTableItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(createTableItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 4
				&& ((DefaultMutableTreeNode) parents[3]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Trigger_node"))) {
			// Triggers folder: this menu holds only the create-trigger item.
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			createTriggerItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_TRIGGER"));
			refreshItem.addActionListener(this);
			createTriggerItem.addActionListener(this);
			popup.setBorderPainted(true);
			popup.add(createTriggerItem);

			popup.show(tree, x, y);
		} else if (
			parents.length == 5
				&& ((DefaultMutableTreeNode) parents[3]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Trigger_node"))) {
			// Depth 5 under a Triggers folder is a trigger: parents[2] is its schema and
			// parents[4] its name, so with a double-quote quote string, schema S1 and trigger TR1
			// give "S1"."TR1".
			JPopupMenu popup = new JPopupMenu();
			// Qualified with its schema, as the table items are, so that the drop finds it in any schema.
			triggerName = quoteIdentifierString + parents[2] + quoteIdentifierString + "."
				+ quoteIdentifierString + parents[4] + quoteIdentifierString;
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			dropTriggerItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_TRIGGER",
						new Object[]{triggerName}));
			dropTriggerItem.addActionListener(this);
			refreshItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(dropTriggerItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 5
				&& ((DefaultMutableTreeNode) parents[3]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_View_node"))) {
			// Depth 5 under a Views folder is a view, qualified the same way as a trigger, for
			// example "S1"."V1".
			JPopupMenu popup = new JPopupMenu();
			// Qualified with its schema, as the table items are, so that the drop finds it in any schema.
			viewName = quoteIdentifierString + parents[2] + quoteIdentifierString + "."
				+ quoteIdentifierString + parents[4] + quoteIdentifierString;
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			dropViewItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_VIEW",
						new Object[]{viewName}));
			dropViewItem.addActionListener(this);
			refreshItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(dropViewItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 4
				&& ((DefaultMutableTreeNode) parents[2]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_User_node"))) {
			// Depth 4 under the Users folder is a user; userName stays unquoted and goes into the
			// DROP USER text and the alter prompt as it is.
			JPopupMenu popup = new JPopupMenu();
			userName = ((DefaultMutableTreeNode) parents[3]).toString();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			alterUserItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_ALTER_USER",
						new Object[]{userName}));
			alterUserItem.addActionListener(this);

			dropUserItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_USER",
						new Object[]{userName}));
			dropUserItem.addActionListener(this);
			refreshItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(alterUserItem);
			popup.add(dropUserItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 4
				&& ((DefaultMutableTreeNode) parents[2]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Role_node"))) {
			// Depth 4 under the Roles folder is a role; roleName stays unquoted for the drop,
			// grant and revoke actions.
			JPopupMenu popup = new JPopupMenu();
			roleName = ((DefaultMutableTreeNode) parents[3]).toString();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			refreshItem.addActionListener(this);
			dropRoleItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_ROLE",
						new Object[]{roleName}));
			dropRoleItem.addActionListener(this);
			grantRoleItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_GRANT_ROLE",
						new Object[]{roleName}));
			grantRoleItem.addActionListener(this);
			revokeRoleItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REVOKE_ROLE",
						new Object[]{roleName}));
			revokeRoleItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(dropRoleItem);
			popup.add(grantRoleItem);
			popup.add(revokeRoleItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 3
				&& ((DefaultMutableTreeNode) parents[2]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Role_node"))) {
			// Depth 3 Roles folder, offering refresh and create role.
			JPopupMenu popup = new JPopupMenu();
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			refreshItem.addActionListener(this);
			createRoleItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_ROLE"));
			createRoleItem.addActionListener(this);

			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.add(createRoleItem);
			popup.show(tree, x, y);
		} else if (
			parents.length == 5
				&& ((DefaultMutableTreeNode) parents[3]).toString().equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Table_node"))) {
			// Depth 5 under a Tables folder is a table. schemaName and tableName stay bare for the
			// metadata calls and prompts, and only quotedTableName is quoted and qualified: schema
			// S1, table T1 and a double-quote quote string give "S1"."T1", while an empty schema
			// name leaves plain T1.
			JPopupMenu popup = new JPopupMenu();
			schemaName = parents[2].toString();
			quotedTableName = parents[4].toString();
			this.tableName = quotedTableName;
			if (!schemaName.equals("")) {
				quotedTableName =
					quoteIdentifierString + schemaName + quoteIdentifierString + "."
						+ quoteIdentifierString + quotedTableName + quoteIdentifierString;
			}
			refreshItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REFRESH"));
			refreshItem.addActionListener(this);

			alterTableItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_ALTER_TABLE",
						new Object[]{quotedTableName}));
			alterTableItem.addActionListener(this);
			grantPrivilegeItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_GRANT_PRIVILEGE"));
			grantPrivilegeItem.addActionListener(this);
			revokePrivilegeItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_REVOKE_PRIVILEGE"));
			revokePrivilegeItem.addActionListener(this);
			createIndexItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_INDEX"));
			createIndexItem.addActionListener(this);
			createTableItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_TABLE"));
			createTableItem.addActionListener(this);

			createTableTriggerItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_CREATE_TRIGGER"));
			createTableTriggerItem.addActionListener(this);
			selectItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_SELECT",
						new Object[]{quotedTableName}));
			selectItem.addActionListener(this);
			countRowsItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_COUNT_ROWS",
						new Object[]{quotedTableName}));
			countRowsItem.addActionListener(this);
			dropTableItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_DROP_TABLE",
						new Object[]{quotedTableName}));
			dropTableItem.addActionListener(this);
			exportedKeysItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_EXPORTED_KEYS"));
			exportedKeysItem.addActionListener(this);
			importedKeysItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_IMPORTED_KEYS"));
			importedKeysItem.addActionListener(this);
			primaryKeysItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_PRIMARY_KEYS"));
			primaryKeysItem.addActionListener(this);
			indexesItem =
				new JMenuItem(
					i18nManager.getString(
						bundleName,
						"POPUP_MENU_ITEM_INDEXES"));
			indexesItem.addActionListener(this);
			popup.setBorderPainted(true);

			popup.add(refreshItem);
			popup.addSeparator();
			popup.add(alterTableItem);

			popup.addSeparator();
			popup.add(grantPrivilegeItem);
			popup.add(revokePrivilegeItem);
			popup.addSeparator();
			popup.add(createIndexItem);
			popup.add(createTableItem);
			popup.add(createTableTriggerItem);
			popup.addSeparator();
			popup.add(indexesItem);
			popup.add(primaryKeysItem);
			popup.add(exportedKeysItem);
			popup.add(importedKeysItem);
			popup.addSeparator();
			popup.add(selectItem);
			popup.add(countRowsItem);
			popup.addSeparator();
			popup.add(dropTableItem);
			// pack sizes this longer menu, with its separators, before it is shown at the click
			// position.
			popup.pack();
			popup.show(tree, x, y);
		}
	}

	/**
	 * Adds a node for a newly created table, given as a schema-qualified name, under every Tables
	 * folder whose schema label matches, ignoring case, by walking root, top folders, schemas and
	 * their children.
	 */
	public void addTableNode(Object tabName) {
		String tabNameQ = (String) tabName;
		// For S1.T1 the schema is S1 and the table T1; a name with no dot makes substring(0, -1)
		// throw StringIndexOutOfBoundsException.
		String schemaName = tabNameQ.substring(0, tabNameQ.lastIndexOf("."));
		String tablename = tabNameQ.substring(tabNameQ.indexOf(".") + 1);
		DefaultMutableTreeNode tableNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(toolsImageResource.objectIcon, null, tablename));
		tableNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		TreeNode root = this.rootNode;
		TreeNode folder;
		TreeNode schema;
		for (int count = 0; count < root.getChildCount(); count++) {
			folder = root.getChildAt(count);
			for (int index = 0; index < folder.getChildCount(); index++) {
				schema = folder.getChildAt(index);
				for (int j = 0; j < schema.getChildCount(); j++) {
					TreeNode child = schema.getChildAt(j);
					if (schema.toString().equalsIgnoreCase(schemaName)
						&& child.toString().equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Table_node"))) {
						try {
							// If the folder still held its placeholder, loadChildren reads it from
							// the database, which lists the new table, and the prepared node is
							// not used; if it was already loaded, the node is appended through the
							// model so the JTree shows it.
							boolean done =
								loadChildren((DefaultMutableTreeNode) child);
							if (!done)
								treeModel.insertNodeInto(
									tableNode,
									(DefaultMutableTreeNode) child,
									child.getChildCount());
						} catch (SQLException sqe) {
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a node for a new procedure under every Procedures folder whose schema label matches,
	 * ignoring case, using the same walk and load-or-insert rule as addTableNode.
	 */
	public void addProcedureNode(Object tabName) {
		String tabNameQ = (String) tabName;
		int index = tabNameQ.lastIndexOf(".");
		String schemaName = null;
		String procedurename = null;
		// With no dot, index is -1, the schema falls back to PUBLIC and substring(0) keeps the
		// whole text: P1 gives PUBLIC and P1, while S1.P1 gives S1 and P1.
		if (index >= 0)
			schemaName = tabNameQ.substring(0, index);
		else
			schemaName = "PUBLIC";

		procedurename = tabNameQ.substring(index + 1);
		DefaultMutableTreeNode procedureNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(toolsImageResource.folderIcon, null, procedurename));
		procedureNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		TreeNode root = this.rootNode;
		TreeNode folder;
		TreeNode schema;
		for (int count = 0; count < root.getChildCount(); count++) {
			folder = root.getChildAt(count);
			for (int i = 0; i < folder.getChildCount(); i++) {
				schema = folder.getChildAt(i);
				for (int j = 0; j < schema.getChildCount(); j++) {
					TreeNode child = schema.getChildAt(j);
					if (schema.toString().equalsIgnoreCase(schemaName)
						&& child.toString().equalsIgnoreCase(
							i18nManager.getString(
								bundleName,
								"TREE_Parent_Procedure_node"))) {
						try {
							boolean done =
								loadChildren((DefaultMutableTreeNode) child);
							if (!done)
								treeModel.insertNodeInto(
									procedureNode,
									(DefaultMutableTreeNode) child,
									child.getChildCount());
						} catch (SQLException sqe) {
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a node for a new schema under each top-level child labelled as the Schemas folder,
	 * loading that folder if it still holds its placeholder and otherwise appending the node
	 * through the model.
	 */
	public void addSchemaNode(Object schName) {
		String schemaName = (String) schName;
		DefaultMutableTreeNode schemaNode =
			new DefaultMutableTreeNode(
				new CatalogNodeData(toolsImageResource.schemaIcon, null, schemaName));
		schemaNode.add(new DefaultMutableTreeNode(new Boolean(true)));
		// getRoot from schemasNode climbs to rootNode, whose children are the top folders searched
		// below.
		TreeNode parent = schemasNode.getRoot();

		for (int i = 0; i < parent.getChildCount(); i++) {
			TreeNode child = parent.getChildAt(i);
			if (child
				.toString()
				.equalsIgnoreCase(
					i18nManager.getString(
						bundleName,
						"TREE_Parent_Schema_node"))) {
				((DefaultMutableTreeNode) child).getUserObject();
				try {
					boolean done = loadChildren((DefaultMutableTreeNode) child);
					if (!done)
						treeModel.insertNodeInto(
							schemaNode,
							(DefaultMutableTreeNode) child,
							child.getChildCount());
				} catch (SQLException sqe) {
				}
			}
		}

	}

	/**
	 * Removes the selected node through the model, so the JTree is notified; showPopupMenu has
	 * already selected the right-clicked node, which is the one the drop targeted. A node without
	 * a parent, the root, is left in place.
	 */
	public void removeSelectedNode(String val) {
		TreePath path = tree.getSelectionPath();
		Object parents[] = path.getPath();
		if (path != null) {
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode) path.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode) node.getParent();
			if (parent != null) {
				treeModel.removeNodeFromParent(node);
				// Repaints the panel straight away with its current Graphics.
				update(getGraphics());
			}
		}
	}

	public void handleWindowClosing(WindowEvent evt) {
		// tell the console that the catalog viewer is closing
		console.catalogViewerClosed();
	}

	/**
	 * Finds the clicked item by reference among the item fields and acts on the names stored by
	 * the last showPopupMenu call. Metadata items hand a ResultSet to the console, select, count
	 * and drop items send SQL text, and the rest open console prompts; any SQLException goes to
	 * console.handleSQLException.
	 */
	public void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == refreshItem) {
				refresh();
			} else if (ev.getSource() == indexesItem) {
				// Uses the bare schemaName and tableName stored from the table node, since the
				// metadata calls take unquoted names.
				ResultSet rs =
					metaData.getIndexInfo(
						null,
						schemaName,
						tableName,
						false,
						false);
				console.showResultSet(rs, false);

			} else if (ev.getSource() == primaryKeysItem) {
				ResultSet rs =
					metaData.getPrimaryKeys(null, schemaName, tableName);
				console.showResultSet(rs, false);
			} else if (ev.getSource() == exportedKeysItem) {
				ResultSet rs =
					metaData.getExportedKeys(null, schemaName, tableName);
				console.showResultSet(rs, false);

			} else if (ev.getSource() == importedKeysItem) {
				ResultSet rs =
					metaData.getImportedKeys(null, schemaName, tableName);
				console.showResultSet(rs, false);

			} else if (ev.getSource() == selectItem) {
				// Example: with a double-quote quote string this sends SELECT * FROM "S1"."T1".
				console.runSQL(
					"SELECT * FROM " + quotedTableName);
			} else if (ev.getSource() == countRowsItem) {
				console.runSQL(
					"SELECT COUNT(*) FROM " + quotedTableName);
			} else if (ev.getSource() == dropTableItem) {
				// The dialog repeats the menu label above the question, and only a YES answer
				// sends the DROP TABLE text and removes the node.
				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_TABLE",
							new Object[] {quotedTableName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropTable_Question"),
						i18nManager.getString(bundleName, "OptionPane_dropTable_Header"),
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					console.runSQL(
						"DROP TABLE " + quotedTableName);
					removeSelectedNode(
						"DROP TABLE " + quotedTableName);
				}
			} else if (ev.getSource() == alterTableItem) {
				// Prompts receive the bare names stored from the table menu.
				console.promptAlterTable(schemaName, tableName, false);
			} else if (ev.getSource() == dropSchemaItem) {
				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_SCHEMA",
							new Object[] {schemaName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropSchema_Question"),
						"DROP SCHEMA",
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					// schemaName here is the quoted form stored from the schema node, as in DROP
					// SCHEMA "S1".
					console.runSQL(
						"DROP SCHEMA " + schemaName);
					removeSelectedNode(
						"DROP SCHEMA " + schemaName);
				}
			} else if (ev.getSource() == createIndexItem) {
				console.promptCreateIndex(schemaName, tableName, false);
			} else if (ev.getSource() == grantPrivilegeItem) {
				// tableName is null until a table menu has been opened once; after that it keeps
				// the name of the last table right-clicked.
				if (tableName != null)
					console.promptGrantPrivilege(schemaName, tableName, false, true);
			} else if (ev.getSource() == revokePrivilegeItem) {
				if (tableName != null)
					console.promptRevokePrivilege(schemaName, tableName, false, true);

			}

			else if (ev.getSource() == createUserItem) {
				// Prompts without arguments: the new user or role is chosen in the console's own
				// dialog.
				console.promptCreateUser();
			} else if (ev.getSource() == createRoleItem) {
				console.promptCreateRole();
			} else if (ev.getSource() == dropViewItem) {

				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_VIEW",
							new Object[] {viewName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropView_Question"),
						"DROP VIEW",
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					// viewName is already schema-qualified and quoted, so the statement reads like
					// DROP VIEW "S1"."V1".
					console.runSQL(
						"DROP VIEW " + viewName);
					removeSelectedNode(
						"DROP VIEW " + viewName);
				}
			} else if (ev.getSource() == dropTriggerItem) {

				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_TRIGGER",
							new Object[] {triggerName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropTrigger_Question"),
						"DROP TRIGGER",
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					// triggerName carries its schema, so the statement reads like DROP TRIGGER
					// "S1"."TR1".
					console.runSQL(
						"DROP TRIGGER " + triggerName);
					removeSelectedNode(
						"DROP TRIGGER " + triggerName);
				}
			} else if (ev.getSource() == alterUserItem) {
				console.promptAlterUser(userName);
			} else if (ev.getSource() == dropUserItem) {

				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_USER",
							new Object[] {userName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropUser_Question"),
						"DROP USER",
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					// The user name goes into the statement unquoted, exactly as it is labelled in
					// the tree.
					console.runSQL(
						"DROP USER " + userName);
					removeSelectedNode(
						"DROP USER " + userName);
				}

			} else if (ev.getSource() == dropRoleItem) {

				int selectedValue =
					JOptionPane.showConfirmDialog(
						console,
						i18nManager.getString(
							bundleName,
							"POPUP_MENU_ITEM_DROP_ROLE",
							new Object[] {roleName})
							+ "\n"
							+ i18nManager.getString(
								bundleName,
								"OptionPane_dropRole_Question"),
						"DROP ROLE",
						JOptionPane.YES_NO_OPTION);
				if (selectedValue == JOptionPane.YES_OPTION) {
					// The role name goes into the statement unquoted, exactly as it is labelled in
					// the tree.
					console.runSQL(
						"DROP ROLE " + roleName);
					removeSelectedNode(
						"DROP ROLE " + roleName);
				}
			} else if (ev.getSource() == grantRoleItem) {
				console.promptGrantRole(roleName);
			} else if (ev.getSource() == revokeRoleItem) {
				console.promptRevokeRole(roleName);
			} else if (ev.getSource() == createTableItem) {
				// Reached both from the Tables folder menu, where schemaName is quoted, and from
				// the table menu, where it is bare.
				console.promptCreateTable(schemaName, false);
			} else if (ev.getSource() == createSchemaItem) {
				console.promptCreateSchema();
			} else if (ev.getSource() == createTriggerItem) {
				// The Triggers folder menu passes no schema or table; the table menu's item below
				// passes the bare schema and table names.
				console.promptCreateTrigger();
			} else if (ev.getSource() == createTableTriggerItem) {
				console.promptCreateTrigger(schemaName, tableName, false);
			}
		} catch (SQLException sqe) {
			console.handleSQLException(sqe);
		}

	}
}
