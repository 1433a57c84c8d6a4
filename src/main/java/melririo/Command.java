package melririo;

/**
 * Interfaz que representa un comando que puede ser ejecutado.
 * Esta interfaz define el contrato para las clases que deben implementar
 * el método execute(), permitiendo la ejecución de una acción.
 */
interface Command {

    /**
     * Método que debe ser implementado para ejecutar el comando.
     * 
     * Este método contiene la lógica específica que se desea ejecutar
     * cuando se invoca el comando.
     */
    void execute(); 
    // Método para ejecutar el comando.
}
