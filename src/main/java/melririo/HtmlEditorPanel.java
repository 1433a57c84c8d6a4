/*
 * Embeds a JavaFX HTML editor in a Swing panel and adds two toolbar buttons. One lists template
 * placeholders and copies the clicked one to the system clipboard; the other imports pasted HTML
 * through AppConfig.controller. Both share one lazily created dialog that prepareDialog resets
 * before each use, and while it is open the main Swing frame is disabled and iconified, then
 * re-enabled and maximized. The editor scene is built on the JavaFX thread, so editor and toolBar
 * stay null until that task runs. applyButtonVisibility and setEditorHtml also queue their work
 * with runLater, which places it after that task.
 */
package melririo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import javax.swing.JFrame;

class HtmlEditorPanel extends javafx.embed.swing.JFXPanel {

    HTMLEditor editor;
    private ToolBar toolBar;
    private Dialog dialog;

    HtmlEditorPanel() {
        super();
        // Keeps the JavaFX runtime running after its last window, such as the dialog, closes.
        Platform.setImplicitExit(false);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                editor = new HTMLEditor();
                javafx.scene.Scene scene = new javafx.scene.Scene(editor);
                // Applying CSS first creates the editor's skin; without it the lookup for the top
                // toolbar would find nothing.
                editor.applyCss();
                toolBar = (ToolBar) editor.lookup(".top-toolbar");
                // The buttons are added before the scene is set, and every later use of toolBar
                // depends on this task having run.
                createToolbarButtons();
                revalidate();
                setScene(scene);
            }
        });
        this.setVisible(true);
    }

    private void createToolbarButtons(){

        //Botón para insertar comodín
        javafx.scene.image.ImageView imageView = new javafx.scene.image.ImageView(
                new javafx.scene.image.Image(this.getClass().getResourceAsStream("/icons/plugin.png")));
        // The label and tooltip come from AppConfig.properties, and the built-in text is used when
        // a key is absent.
        javafx.scene.control.Button button = new javafx.scene.control.Button(
                AppConfig.properties.getProperty("Mail.Comodines", "Comodines"),
                imageView);
        button.setId("idComodin");
        button.setTooltip(new javafx.scene.control.Tooltip(AppConfig.properties.getProperty("Mail.ListadoComodines", "Listado de los comodines")));
        button.setOnAction(  actionEvent -> {   //Manejar el clic del botón aquí
            // Resets the shared dialog's buttons so that only Cancel shows here.
            prepareDialog();
            dialog.getDialogPane().getButtonTypes().addAll(ButtonType.CANCEL);
            HBox hBox = new HBox();
            hBox.setPrefSize(650, 450);
            hBox.setPadding(new Insets(2,2,2,2));
            hBox.getChildren().addAll(buildComodinTable(dialog));
            dialog.getDialogPane().setContent(hBox);
            // The frame is restored after showAndWait returns, and also by the table's press
            // handler, which can close the dialog first.
            SplashFrame.mainFrame.setEnabled(false);
            SplashFrame.mainFrame.setExtendedState(JFrame.ICONIFIED);
            dialog.showAndWait();
            SplashFrame.mainFrame.setEnabled(true);
            SplashFrame.mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        });

        toolBar.getItems().add(button);

        javafx.scene.image.ImageView importImageView = new javafx.scene.image.ImageView(
                new javafx.scene.image.Image(this.getClass().getResourceAsStream("/icons/import_html.png")));
        javafx.scene.control.Button importButton = new javafx.scene.control.Button("HTML",
                importImageView);
        importButton.setId("idHTML");
        importButton.setTooltip(new javafx.scene.control.Tooltip(AppConfig.properties.getProperty("Mail.ImporatHTML", "Impoart HTML")));
        importButton.setOnAction(  actionEvent -> {   //Manejar el clic del botón aquí
            prepareDialog();
            // This dialog gets an Aceptar button carrying OK_DONE data, plus Cancel.
            ButtonType cerrar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
            dialog.getDialogPane().getButtonTypes().addAll(cerrar, ButtonType.CANCEL);
            TextArea textArea = new TextArea();
            textArea.setPrefColumnCount(15);
            textArea.setPrefSize(650, 450);
            HBox hBox = new HBox();
            hBox.setPrefSize(650, 450);
            hBox.setPadding(new Insets(2,2,2,2));
            hBox.getChildren().addAll(textArea);
            dialog.getDialogPane().setContent(hBox);
            SplashFrame.mainFrame.setEnabled(false);
            SplashFrame.mainFrame.setExtendedState(JFrame.ICONIFIED);
            java.util.Optional<ButtonType> result = dialog.showAndWait();
            // Only Aceptar with non-blank text imports, and the text is trimmed first. Cancel or
            // closing the window changes nothing.
            if(result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE && !textArea.getText().trim().isEmpty()){
                AppConfig.controller.setEditorHtml(textArea.getText().trim());
            }
            SplashFrame.mainFrame.setEnabled(true);
            SplashFrame.mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        });

        toolBar.getItems().add(importButton);

    }

    /**
     * The dialog is created only once. Icon, size, utility style and window modality are set only
     * then, because style and modality can be set only before a dialog is first shown. Every call
     * then empties the button types, so each handler adds its own buttons instead of adding them
     * to the previous ones.
     */
    private void prepareDialog(){
        if(dialog == null) {
            dialog = new Dialog();
            (( Stage)dialog.getDialogPane().getScene().getWindow()).getIcons().add(
                    new Image(this.getClass().getResource("/icons/logo/logo_48x48.png").toString()));
            dialog.setWidth(650);
            dialog.setHeight(450);
            dialog.setResizable(true);
            dialog.initStyle(StageStyle.UTILITY);
            dialog.initModality(Modality.WINDOW_MODAL);
        }

        if(!dialog.getDialogPane().getButtonTypes().isEmpty()){
            dialog.getDialogPane().getButtonTypes().remove(0,dialog.getDialogPane().getButtonTypes().size()-1);
            dialog.getDialogPane().getButtonTypes().clear();
        }

    }

    /**
     * Keys are toolbar item ids such as idComodin and idHTML: true shows the item and false hides
     * it. Items whose id is absent, or mapped to null, are left unchanged.
     */
    protected void applyButtonVisibility(final Map<String, Boolean> buttonVisibilities) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    final int limiter = toolBar.getItems().size();
                    final int limiterMap = buttonVisibilities.size();
                    int hits = 0;

                    for (int i = 0; i < limiter; ++i) {
                        if(toolBar.getItems().get(i).getId() != null && buttonVisibilities.get(toolBar.getItems().get(i).getId()) != null){
                            hits++;
                            boolean visible = buttonVisibilities.get(toolBar.getItems().get(i).getId());
                            toolBar.getItems().get(i).setVisible(visible);
                            // Clearing managed as well removes a hidden item from the layout, so
                            // it leaves no gap.
                            toolBar.getItems().get(i).setManaged(visible);
                        }
                        // Stops once every map entry has matched. For example, {idHTML=false} has
                        // size 1, so the loop ends at the item with that id. An empty map ends
                        // after the first item and changes nothing. Keys with no matching item
                        // make the loop visit every item.
                        if(hits == limiterMap) {
                            break;
                        }
                    }
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the JavaFX thread, where the editor lives, and queued behind the constructor's task.
     * Failures are only printed.
     */
    protected void setEditorHtml(final String html){
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    editor.setHtmlText(html);
                    updateUI();
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Rows are the String arrays of TemplateRenderer.templateReplacements. Element 0 fills the
     * placeholder column and element 1 the description, and each column takes half the 650-pixel
     * width (325).
     */
    private TableView<java.lang.String[]> buildComodinTable(Dialog dialog){
        TableView<String[]> tabla = new TableView<String[]>();
        tabla.setEditable(false);
        double widthColumn = 650.0/2.0;
        TableColumn<String[], String> comodinColumn = createColumn("Comodin", 0);
        comodinColumn.setResizable(true);
        comodinColumn.setPrefWidth(widthColumn);
        TableColumn<String[], String> descripcionColumn = createColumn("Descripción", 1);
        descripcionColumn.setResizable(true);
        descripcionColumn.setPrefWidth(widthColumn);
        ObservableList<String[]> data = FXCollections.observableArrayList();
        for(int i = 0; i<TemplateRenderer.templateReplacements.size(); i++){
            data.add(TemplateRenderer.templateReplacements.get(i));
        }


        tabla.getColumns().addAll(comodinColumn, descripcionColumn);
        tabla.setItems(data);
        // Any press closes the dialog and restores the main frame. Only a press with a selected
        // row whose first element is non-null copies that element to the clipboard.
        tabla.setOnMousePressed(mouseEvent -> {
            String[] s = tabla.getSelectionModel().getSelectedItem();
            if(s != null && s[0] != null){
                StringSelection selection = new StringSelection(s[0]);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(selection, null);
            }

            dialog.close();
            dialog.hide();
            SplashFrame.mainFrame.setEnabled(true);
            SplashFrame.mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        });

        return tabla;
    }

    /**
     * Each cell shows the element at index in its row array, so every row needs at least index + 1
     * elements.
     */
    private TableColumn createColumn(final String title, int index){
        final int colIndex = index;
        TableColumn<String[], String> column = new TableColumn(title);
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<String[], String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<String[], String> param) {
                return new SimpleStringProperty(param.getValue()[colIndex]);
            }
        });
        return  column;
    }
}
